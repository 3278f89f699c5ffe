// Stand-in for an obfuscated ExoPlayer package, F3 (util): the byte reader ParsableByteArray (C_2).
@file:Suppress("ClassName", "PackageName", "FunctionName")

package F3

class C_2(private val data: ByteArray) {
    private var position = 0

    /** readUnsignedShort: two bytes, big-endian. */
    fun I(): Int {
        val value = ((data[position].toInt() and 0xff) shl 8) or (data[position + 1].toInt() and 0xff)
        position += 2
        return value
    }
}


/** ExoPlayer's listener-set event: what is run on each listener. */
class q_2 {
    interface a_2 {
        fun invoke(listener: Any?)
    }
}
