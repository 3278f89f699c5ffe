/*
 * Treats every trailing zero byte as padding, counting back from the end; an all-zero or empty
 * array gives 0.
 */
package crypto.cipher

internal object ZeroPadding : Padding() {
    override fun unpaddedLength(bytes: ByteArray): Int {
        var zeroSuffixLength = 0
        var i = bytes.size - 1
        while (-1 < i && bytes[i] == 0.toByte()) {
            zeroSuffixLength++
            --i
        }
        return bytes.size - zeroSuffixLength
    }
}
