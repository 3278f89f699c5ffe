package crypto

import java.security.MessageDigest

/** MD5 of bytes; [Digest.hex] is its lowercase hex form. */
object MD5 {
    class Digest(val bytes: ByteArray) {
        val hex: String get() = bytes.joinToString("") { "%02x".format(it) }
    }

    fun hash(input: ByteArray) = Digest(MessageDigest.getInstance("MD5").digest(input))
}
