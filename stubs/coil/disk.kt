// Stand-in for Coil's coil.disk: DiskCache, one file per key under its directory.
package coil.disk

import okio.ByteString.Companion.encodeUtf8
import okio.Path
import okio.Path.Companion.toOkioPath
import java.io.Closeable
import java.io.File

/**
 * Unlike Coil's cache, this one has no maximum size and never evicts.
 */
class DiskCache(val directory: File) {
    class Snapshot(val data: Path) : Closeable {
        override fun close() {}
    }

    private fun file(key: String) = File(directory, key.encodeUtf8().sha256().hex())

    fun openSnapshot(key: String): Snapshot? = file(key).takeIf { it.isFile }?.let { Snapshot(it.toOkioPath()) }

    fun remove(key: String): Boolean = file(key).delete()

    internal fun put(key: String, bytes: ByteArray) {
        directory.mkdirs()
        val tmp = File(directory, "${file(key).name}.tmp")
        tmp.writeBytes(bytes)
        tmp.renameTo(file(key))
    }
}
