/*
 * Implements cipher block chaining over 16-byte blocks for any BlockCipher. Encryption pads a copy
 * of the input with zero bytes and transforms it in place. Decryption works on a copy and then
 * trims the padding. Each block is XORed with the previous ciphertext block, and the IV, passed
 * through fitToSize(16), seeds the first block.
 */
package crypto.cipher

import kotlin.experimental.xor

internal abstract class AbstractCbcMode : CipherMode {
    private val modeName = "CBC"
    override fun decrypt(data: ByteArray, engine: BlockCipher, padding: Padding, iv: ByteArray): ByteArray {
        engine.reset()
        var prev = iv.fitToSize(16)
        val input = data.copyOf()
        engine.reset()
        val output = ByteArray(16)
        // The input length must be a multiple of 16, or copyInto reads past the end of the array.
        for (i in 0..input.lastIndex step 16) {
            // keep the ciphertext block, it is the chaining value for the next block
            input.copyInto(output, 0, i, i + 16)
            engine.decrypt(i, 16, input)
            prev.indices.forEach { j -> input[i + j] = input[i + j] xor prev[j] }
            output.copyInto(prev, 0, 0, 16)
        }
        return input.copyOf().copyOf(padding.unpaddedLength(input))
    }

    override fun encrypt(data: ByteArray, engine: BlockCipher, padding: Padding, iv: ByteArray): ByteArray {
        engine.reset()
        var prev = iv.fitToSize(16)
        engine.reset()
        // For example, 20 bytes with the default padding gain 12 more, giving a 32-byte buffer
        // whose tail stays zero.
        val append = padding.paddingLength(data.size, 16)
        val input = ByteArray(data.size + append)
        data.copyInto(input, 0, 0, data.size)

        padding.finishPadding()
        engine.reset()

        for (i in 0..input.lastIndex step 16) {
            prev.indices.forEach { j -> input[i + j] = input[i + j] xor prev[j] }
            engine.reset()
            engine.encrypt(i, 16, input)
            engine.reset()

            input.copyInto(prev, 0, i, i + 16)
        }
        return input
    }

    override fun toString(): String {
        return modeName
    }
}
