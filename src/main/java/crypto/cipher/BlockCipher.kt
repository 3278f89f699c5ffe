/*
 * Contract for an in-place block transform over a byte range, plus a reset hook.
 */
package crypto.cipher

interface BlockCipher {
    fun encrypt(offset: Int, length: Int, data: ByteArray)
    fun reset()
    fun decrypt(offset: Int, length: Int, data: ByteArray)
}
