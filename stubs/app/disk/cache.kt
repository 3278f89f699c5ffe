// Stand-in for Coil's disk cache API and its internal DiskLruCache, which DiskCache names in its own package: entries of two files in one folder, the least recently used dropped past the size limit; no journal, and an open snapshot does not hold its files.
package app.disk.cache

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okio.FileSystem
import okio.Path

interface Cache {
    val fileSystem: FileSystem

    fun edit(key: String): CacheEditor?

    fun openSnapshot(key: String): CacheSnapshot?

    fun remove(key: String): Boolean
}

interface CacheEditor {
    val metadata: Path
    val data: Path

    /** Commits the edit and opens a snapshot of the entry. */
    fun openSnapshot(): CacheSnapshot?

    fun abort()
}

interface CacheSnapshot {
    val metadata: Path
    val data: Path

    /** Closes the snapshot and opens an editor of its entry. */
    fun openEditor(): CacheEditor?

    fun close()
}

class DiskLruCache(
    private val fileSystem: FileSystem,
    private val directory: Path,
    cleanupDispatcher: CoroutineDispatcher,
    private val maxSize: Long,
) {
    internal inner class Entry(val key: String) {
        val cleanFiles = List(2) { directory / "$key.$it" }
        val dirtyFiles = List(2) { directory / "$key.$it.tmp" }
        var readable = false
        var editor: Editor? = null
        var size = 0L
    }

    // access order: the first entry is the least recently used
    private val entries = LinkedHashMap<String, Entry>(0, 0.75f, true)
    private val cleanupScope = CoroutineScope(SupervisorJob() + cleanupDispatcher)
    private var size = 0L

    init {
        // entries left by an earlier run are kept, unfinished edits dropped
        fileSystem.createDirectories(directory)
        fileSystem.list(directory).filter { it.name.endsWith(".tmp") }.forEach { fileSystem.delete(it) }
        fileSystem.list(directory).groupBy { it.name.substringBeforeLast('.') }.forEach { (key, files) ->
            val entry = Entry(key)
            if (files.toSet() == entry.cleanFiles.toSet()) {
                entry.readable = true
                entry.size = files.sumOf { fileSystem.metadata(it).size ?: 0L }
                entries[key] = entry
                size += entry.size
            }
        }
    }

    @Synchronized
    fun edit(key: String): Editor? {
        val entry = entries.getOrPut(key) { Entry(key) }
        if (entry.editor != null) return null
        return Editor(entry).also { entry.editor = it }
    }

    @Synchronized
    operator fun get(key: String): Snapshot? {
        val entry = entries[key]?.takeIf { it.readable } ?: return null
        return Snapshot(entry)
    }

    @Synchronized
    fun remove(key: String): Boolean {
        val entry = entries.remove(key) ?: return false
        (entry.cleanFiles + entry.dirtyFiles).forEach { fileSystem.delete(it) }
        size -= entry.size
        return true
    }

    @Synchronized
    private fun complete(entry: Entry, success: Boolean) {
        entry.editor = null
        if (success && entries[entry.key] === entry) {
            var newSize = 0L
            for (i in 0 until 2) {
                if (fileSystem.exists(entry.dirtyFiles[i])) {
                    fileSystem.atomicMove(entry.dirtyFiles[i], entry.cleanFiles[i])
                } else if (!fileSystem.exists(entry.cleanFiles[i])) {
                    fileSystem.write(entry.cleanFiles[i]) {}
                }
                newSize += fileSystem.metadata(entry.cleanFiles[i]).size ?: 0L
            }
            size += newSize - entry.size
            entry.size = newSize
            entry.readable = true
            if (size > maxSize) cleanupScope.launch { trimToSize() }
        } else {
            entry.dirtyFiles.forEach { fileSystem.delete(it) }
            if (!entry.readable && entries[entry.key] === entry) entries.remove(entry.key)
        }
    }

    @Synchronized
    private fun trimToSize() {
        while (size > maxSize) {
            val eldest = entries.values.firstOrNull { it.editor == null } ?: return
            remove(eldest.key)
        }
    }

    inner class Editor internal constructor(private val entry: Entry) {
        private var done = false

        /** The file that value [index] is written to; it becomes the entry's on commit. */
        fun file(index: Int): Path {
            val file = entry.dirtyFiles[index]
            if (!fileSystem.exists(file)) fileSystem.write(file) {}
            return file
        }

        fun snapshot(): Snapshot? = synchronized(this@DiskLruCache) {
            finish(true)
            get(entry.key)
        }

        fun abort() = finish(false)

        private fun finish(success: Boolean) = synchronized(this@DiskLruCache) {
            check(!done) { "edit already finished" }
            done = true
            complete(entry, success)
        }
    }

    inner class Snapshot internal constructor(private val entry: Entry) {
        fun file(index: Int): Path = entry.cleanFiles[index]

        fun edit(): Editor? {
            close()
            return edit(entry.key)
        }

        fun close() {}
    }
}
