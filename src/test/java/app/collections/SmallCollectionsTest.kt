/*
 * Checks four small pieces against expected behaviour: a seeded XorWow generator against
 * kotlin.random.Random, a long-keyed map whose put returns a new map while replace edits in place,
 * a MapEntrySet base whose contains and remove hand off to the subclass's entry checks, and a
 * size-bounded disk cache. Each test builds its own objects. Only the disk cache test touches the
 * file system, in a temporary directory that it deletes at the end.
 */
package app.collections

import app.disk.cache.DiskCache
import app.evsania.LongObjectMap
import random.XorWowRandom
import java.nio.file.Files
import java.util.AbstractMap.SimpleEntry
import kotlinx.coroutines.Dispatchers
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path.Companion.toOkioPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.random.Random

// Robolectric: kotlin.random.Random's first use reads android.os.Build outside a sandbox and breaks later sandboxes
@RunWith(RobolectricTestRunner::class)
class SmallCollectionsTest {
    @Test
    fun xorWowMatchesStdlib() {
        for (seed in intArrayOf(42, -7)) {
            // The second argument is the seed's sign extension: 0 for 42 and -1 for -7. The
            // negative seed therefore also checks that second word.
            val ours = XorWowRandom(seed, seed shr 31)
            val stdlib = Random(seed)
            repeat(5) { assertEquals(stdlib.nextInt(), ours.nextInt()) }
            // nextBits and the bounded nextInt are compared after the five plain draws, so they
            // must also use up state in the same order as the stdlib generator.
            assertEquals(stdlib.nextBits(8), ours.nextBits(8))
            assertEquals(stdlib.nextInt(100), ours.nextInt(100))
        }
    }

    @Test
    fun longObjectMapKeepsOrderAndDropsNulls() {
        val map = app.evsania.emptyLongObjectMap().put(5, "e").put(1, "a").put(3, "c")
        assertEquals("a", map.get(1))
        assertEquals("c", map.get(3))
        assertEquals("e", map.get(5))
        assertNull(map.get(4))
        // replace only changes a key that is already present. Setting 3 to null removes it and
        // returns true. Key 4 is absent, so that call returns false and adds nothing.
        assertTrue(map.replace(3, null))
        assertFalse(map.replace(4, "d"))
        // put returns a new map: the last assertion shows the receiver still lacks key 4. The new
        // map inherits the earlier removal of 3.
        val next: LongObjectMap = map.put(4, "d")
        assertNull(next.get(3))
        assertEquals("d", next.get(4))
        assertEquals("e", next.get(5))
        assertNull(map.get(4))
    }

    @Test
    fun mapEntrySetRoutesToEntryChecks() {
        val backing = mutableMapOf(1 to "a")
        val set = object : MapEntrySet<Map.Entry<Int, String>, Int, String>() {
            override val size get() = backing.size
            override fun iterator(): MutableIterator<Map.Entry<Int, String>> = backing.entries.iterator()
            override fun add(element: Map.Entry<Int, String>) = throw UnsupportedOperationException()
            override fun containsEntry(entry: Map.Entry<Int, String>) = backing[entry.key] == entry.value
            override fun removeEntry(entry: Map.Entry<*, *>) = backing.remove(entry.key, entry.value)
        }
        // SimpleEntry is a foreign Map.Entry type, so these calls show matching by key and value
        // through containsEntry and removeEntry.
        assertTrue(set.contains(SimpleEntry(1, "a")))
        assertFalse(set.contains(SimpleEntry(1, "b")))
        // A wrong value returns false and leaves the backing map untouched.
        assertFalse(set.remove(SimpleEntry(1, "b")))
        assertTrue(set.remove(SimpleEntry(1, "a")))
        assertTrue(backing.isEmpty())
    }

    @Test
    fun diskCacheStoresReadsRemovesAndEvicts() {
        val fs = FileSystem.SYSTEM
        val dir = Files.createTempDirectory("cache").toOkioPath()
        // The limit is 10 bytes. With Unconfined, any work the cache launches on this dispatcher
        // starts at once in the calling thread, up to its first suspension.
        val cache = DiskCache(10, dir, fs, Dispatchers.Unconfined)
        fun put(key: String, text: String) {
            val editor = cache.edit(key)!!
            fs.write(editor.data) { writeUtf8(text) }
            // Opening a snapshot from the editor is what commits the write in this helper. The
            // snapshot is closed straight away so nothing stays open.
            editor.openSnapshot()!!.close()
        }
        // Returns null when the key has no entry, and closes the snapshot after reading its data.
        fun read(key: String) = cache.openSnapshot(key)?.let { fs.read(it.data) { readUtf8() }.also { _ -> it.close() } }

        put("a", "12345")
        assertEquals("12345", read("a"))
        // The data file is named by the SHA-256 hex of the key with a .1 suffix.
        assertTrue(fs.exists(dir / ("a".encodeUtf8().sha256().hex() + ".1")))
        val editor = cache.edit("a")!!
        // A key has at most one editor at a time: a second edit returns null while the first is
        // open.
        assertNull(cache.edit("a"))
        fs.write(editor.data) { writeUtf8("x") }
        // Aborting drops the write of x, so the committed value survives.
        editor.abort()
        assertEquals("12345", read("a"))

        put("b", "1234")
        // This read moves a ahead of b in use order. Without it, a, written first, would be the
        // one evicted instead of b.
        read("a")
        put("c", "123") // 12 bytes: the least recently used entry, b, goes
        // After the eviction the total is 5 + 3 = 8 bytes, within the limit.
        assertNull(read("b"))
        assertEquals("12345", read("a"))
        assertEquals("123", read("c"))
        // remove reports whether an entry existed: true once, then false.
        assertTrue(cache.remove("a"))
        assertNull(read("a"))
        assertFalse(cache.remove("a"))
        fs.deleteRecursively(dir)
    }
}
