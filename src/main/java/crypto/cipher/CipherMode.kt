/*
 * Contract for a chaining mode that runs an engine over a whole message.
 */
package crypto.cipher

interface CipherMode {
    fun decrypt(data: ByteArray, engine: BlockCipher, padding: Padding, iv: ByteArray): ByteArray
    fun encrypt(data: ByteArray, engine: BlockCipher, padding: Padding, iv: ByteArray): ByteArray
}
