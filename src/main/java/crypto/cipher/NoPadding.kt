/*
 * Padding that adds nothing: input to encryption must already be whole blocks, and decryption
 * keeps every byte.
 */
package crypto.cipher

internal object NoPadding : Padding() {
    override fun paddingLength(length: Int, blockLength: Int): Int {
        require(length % blockLength == 0) { "Data ($length) is not multiple of $blockLength, and padding was set to $this" }
        return 0
    }

    override fun unpaddedLength(bytes: ByteArray): Int {
        return bytes.size
    }

    override fun finishPadding() {}
}
