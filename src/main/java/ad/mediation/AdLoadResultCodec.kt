package ad.mediation

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Message codec that also reads and writes [AdLoadResult] values.
 */
internal object AdLoadResultCodec : StandardMessageCodec() {
    /**
     * Type -128 is the signed form of the 128 tag written by writeValue; both must change together.
     */
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (-128).toByte() -> {
                (readValue(buffer) as? List<Any?>)?.let {
                    AdLoadResult(
                        code = it[0].let { code -> if (code is Int) code.toLong() else code as Long },
                        msg = it[1] as String?
                    )
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            is AdLoadResult -> {
                // Tag 128, then the fields as a list in AdLoadResult.toList order.
                stream.write(128)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
