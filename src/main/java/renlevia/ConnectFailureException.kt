/*
 * A ConnectException that also exposes an underlying cause.
 */
package renlevia

import java.net.ConnectException

class ConnectFailureException(message: String, override val cause: Throwable?) :
    ConnectException(message)
