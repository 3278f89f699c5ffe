/*
 * A SocketTimeoutException that also exposes an underlying cause.
 */
package renlevia

import java.net.SocketTimeoutException

class ReadTimeoutException(message: String, override val cause: Throwable?) :
    SocketTimeoutException(message)
