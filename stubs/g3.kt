// Stand-in for an obfuscated ExoPlayer package, g3 (metadata): the simple decoder base (e_2) and its input buffer (c_2).
@file:Suppress("ClassName", "PackageName")

package g3

import com.google.android.exoplayer2.metadata.Metadata
import java.nio.ByteBuffer

open class c_2

abstract class e_2 {
    protected abstract fun b(inputBuffer: c_2, byteBuffer: ByteBuffer): Metadata
}
