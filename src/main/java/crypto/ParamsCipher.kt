package crypto

import app.sign.buildSignedParams
import codec.DecodeException
import java.io.EOFException

/** Dart's encode / decrypt: the request signing of app.sign. */
object ParamsCipher {
    fun encode(params: Map<String, String>): LinkedHashMap<String, String> = buildSignedParams(params)

    @Throws(DecodeException::class, EOFException::class)
    fun decrypt(content: String): String = app.sign.decrypt(content)
}
