package ad.mediation

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Message codec that also reads and writes [AdLoadResult] values.
 */
internal object AdLoadResultCodec : O6.p_2() {
    /**
     * Type -128 is the signed form of the 128 tag written by k; both must change together.
     */
    override fun f(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (-128).toByte() -> {
                (e(buffer) as? List<Any?>)?.let {
                    AdLoadResult(
                        code = it[0].let { code -> if (code is Int) code.toLong() else code as Long },
                        msg = it[1] as String?
                    )
                }
            }
            else -> super.f(type, buffer)
        }
    }

    override fun k(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            is AdLoadResult -> {
                // Tag 128, then the fields as a list in AdLoadResult.toList order.
                stream.write(128)
                k(stream, value.toList())
            }
            else -> super.k(stream, value)
        }
    }
}
