/*
 * Runs one encryption or decryption through CbcMode with the given AES engine, padding and IV,
 * always on a copy of the input array. With NoPadding, decryption first zero-extends the input to
 * whole 16-byte blocks, unpads with ZeroPadding, and then cuts the result back to the input's
 * length.
 */
package crypto.cipher

class CipherJob(engine: AesCipher, private val padding: Padding, private val iv: ByteArray) {
    private val engine: BlockCipher = engine
    private val mode: CipherMode = CbcMode

    fun decrypt(data: ByteArray): ByteArray {
        data.copyOfRange(0, data.size).let {
            return if (padding != NoPadding) mode.decrypt(it, engine, padding, iv) else {
                val unpaddedLength = it.size
                engine.reset()
                // For example, 20 bytes become 32 here, are decrypted, and are then cut back to
                // 20.
                val padded = it.copyOf(
                    if (unpaddedLength % 16 != 0) {
                        (unpaddedLength / 16 + 1) * 16
                    } else { unpaddedLength
                    })
                val decrypted = mode.decrypt(padded, engine, ZeroPadding, iv)
                decrypted.copyOf(it.size)
            }
        }
    }

    fun encrypt(data: ByteArray): ByteArray {
        data.copyOfRange(0, data.size).let {
            return if (padding != NoPadding) mode.encrypt(it, engine, padding, iv) else
                mode.encrypt(it, engine, padding, iv).let { output ->
                    output.copyOf(it.size)
                }
        }
    }
}
