package app.disk.cache

import b9.ByteString
import b9.D_2
import b9.FileSystem
import b9.x_2
import r8.b_2

/**
 * Adapts DiskLruCache to Cache. Every method digests the key the same way, so edit, openSnapshot
 * and remove reach the same entry.
 */
class DiskCache(
  maxSize: Long,
  directory: D_2,
  fileOperator: x_2,
  taskRunner: b_2,
) : Cache {
  private val cache: DiskLruCache = DiskLruCache(fileOperator, directory, taskRunner, maxSize)

  // Entries are keyed by a SHA-256 digest of the key
  override fun edit(key: String): CacheEditor? {
    return cache.edit(ByteString.a_2.c(key).d("SHA-256").i())?.let { EditorAdapter(it) }
  }

  override fun openSnapshot(key: String): CacheSnapshot? {
    return cache[ByteString.a_2.c(key).d("SHA-256").i()]?.let { SnapshotAdapter(it) }
  }

  override fun remove(key: String): Boolean {
    return cache.remove(ByteString.a_2.c(key).d("SHA-256").i())
  }

  override val fileSystem: FileSystem = fileOperator

  /**
   * Slot 0 is metadata and slot 1 is data. SnapshotAdapter uses the same mapping, so both must
   * change together.
   */
  private class EditorAdapter(private val editor: DiskLruCache.Editor) : CacheEditor {
    override val metadata: D_2
      get() {
        return editor.file(0)
      }

    override val data: D_2
      get() {
        return editor.file(1)
      }

    override fun openSnapshot(): CacheSnapshot? {
      // Returns null when the underlying editor gives no snapshot.
      return editor.snapshot()?.let(::SnapshotAdapter)
    }

    override fun abort() {
      editor.abort()
    }
  }

  private class SnapshotAdapter(private val snapshot: DiskLruCache.Snapshot) : CacheSnapshot {
    override val metadata: D_2
      get() {
        return snapshot.file(0)
      }

    override val data: D_2
      get() {
        return snapshot.file(1)
      }

    override fun openEditor(): CacheEditor? {
      return snapshot.edit()?.let(::EditorAdapter)
    }

    override fun close() {
      snapshot.close()
    }
  }
}
