/*
 * Sealed base for padding schemes. The default length rounds up to the next block and adds a whole
 * block when the data is already aligned, so 20 bytes gives 12 and 32 gives 16.
 */
package crypto.cipher

sealed class Padding {
    internal open fun paddingLength(length: Int, blockLength: Int): Int {
        return blockLength - (length % blockLength)
    }

    internal open fun finishPadding() {}

    internal abstract fun unpaddedLength(bytes: ByteArray): Int

    object Padders {
        val zeroPadding: Padding get() = ZeroPadding
    }
}
