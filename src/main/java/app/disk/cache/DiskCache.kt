/*
 * Exposes a DiskLruCache through the Cache, CacheEditor and CacheSnapshot interfaces. Every keyed
 * call hashes the caller's key to a 64-character SHA-256 hex string before it reaches
 * DiskLruCache, so the same key always maps to the same entry whatever characters it holds. Each
 * entry uses two files, index 0 for metadata and index 1 for data, and the two adapters let an
 * editor yield a snapshot and a snapshot yield an editor.
 */
package app.disk.cache

import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

class DiskCache(
  maxSize: Long,
  directory: Path,
  fileOperator: FileSystem,
  taskRunner: CoroutineDispatcher,
) : Cache {
  private val cache: DiskLruCache = DiskLruCache(fileOperator, directory, taskRunner, maxSize)

  // Entries are keyed by a SHA-256 digest of the key
  override fun edit(key: String): CacheEditor? {
    // When DiskLruCache gives no editor, null is returned unwrapped.
    return cache.edit(key.encodeUtf8().sha256().hex())?.let { EditorAdapter(it) }
  }

  override fun openSnapshot(key: String): CacheSnapshot? {
    return cache[key.encodeUtf8().sha256().hex()]?.let { SnapshotAdapter(it) }
  }

  override fun remove(key: String): Boolean {
    return cache.remove(key.encodeUtf8().sha256().hex())
  }

  override val fileSystem: FileSystem = fileOperator

  private class EditorAdapter(private val editor: DiskLruCache.Editor) : CacheEditor {
    /**
     * SnapshotAdapter uses the same index pairing, so a value written through data is read back
     * through data.
     */
    override val metadata: Path
      get() {
        return editor.file(0)
      }

    override val data: Path
      get() {
        return editor.file(1)
      }

    override fun openSnapshot(): CacheSnapshot? {
      return editor.snapshot()?.let(::SnapshotAdapter)
    }

    override fun abort() {
      editor.abort()
    }
  }

  private class SnapshotAdapter(private val snapshot: DiskLruCache.Snapshot) : CacheSnapshot {
    override val metadata: Path
      get() {
        return snapshot.file(0)
      }

    override val data: Path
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
