package crypto.cipher

/** The big-endian Int at [offset]. */
internal fun ByteArray.getIntBE(offset: Int): Int =
    (this[offset].toInt() and 0xff shl 24) or (this[offset + 1].toInt() and 0xff shl 16) or
        (this[offset + 2].toInt() and 0xff shl 8) or (this[offset + 3].toInt() and 0xff)

/** Writes [value] big-endian at [offset]. */
internal fun ByteArray.setIntBE(offset: Int, value: Int) {
    for (i in 0..3) this[offset + i] = (value ushr (24 - 8 * i)).toByte()
}

/** A copy of [size] bytes, cut or padded with zeros (callers write into it). */
internal fun ByteArray.fitToSize(size: Int): ByteArray = copyOf(size)
