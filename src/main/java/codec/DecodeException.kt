package codec

import java.io.IOException

/** Text that does not decode (not Base64). */
class DecodeException(message: String?) : IOException(message)
