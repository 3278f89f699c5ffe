/*
 * Keeps long keys in a sorted array with parallel values, looked up by binary search. put leaves
 * the receiver unchanged and builds a new map without null-valued entries, while replace changes a
 * value in place, visible to every holder of the instance.
 */
package app.evsania

/**
 * Long keys kept in ascending order, each mapped to a value. Entries whose value is null
 * are left out when [put] builds the next map.
 */
class LongObjectMap(
    private val size: Int,
    private val keys: LongArray,
    private val values: Array<Any?>
) {

    /**
     * Returns the slot of key, or a negative number when absent; callers only test for a result of
     * 0 or more.
     */
    private fun indexOfKey(key: Long): Int {
        val last = size - 1
        return when {
            last == -1 -> -1
            last == 0 -> when {
                keys[0] == key -> 0
                keys[0] > key -> -2
                else -> -1
            }

            else -> {
                var lo = 0
                var hi = last
                while (lo <= hi) {
                    // Infix ushr binds looser than +, so this is (lo + hi) ushr 1; for example lo
                    // 0 and hi 4 give mid 2.
                    val mid = lo + hi ushr 1
                    val compare = keys[mid] - key
                    when {
                        compare < 0 -> lo = mid + 1
                        // Reached only when compare is exactly zero, meaning the key was found.
                        compare <= 0 -> return mid
                        else -> hi = mid - 1
                    }
                }
                -(lo + 1)
            }
        }
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    fun get(key: Long): Any? {
        val index = indexOfKey(key)
        if (index >= 0) return values[index]
        return null
    }

    /**
     * Example: keys [1,3,5] with values [a,null,c] and put(4,d) gives size 3; key 1 is copied, key
     * 3 is skipped, 4 goes before 5, and the result is [1,4,5].
     */
    fun put(key: Long, value: Any?): LongObjectMap {
        var index = 0

        var actualSize = 0
        values.forEach {
            if (it != null) actualSize++
        }

        val size = actualSize + 1
        val keys = LongArray(size)
        val values = arrayOfNulls<Any>(size)

        when {
            // Reached only when no old entry has a value, so the result holds just the new entry.
            size <= 1 -> {
                keys[0] = key
                values[0] = value
            }

            else -> {
                var selfIndex = 0

                // copy the entries with a value until the first larger key, where the new key goes

                while (index < size && selfIndex < this.size) {
                    val selfKey = this.keys[selfIndex]
                    val selfValue = this.values[selfIndex]

                    if (selfKey > key) {
                        keys[index] = key
                        values[index] = value
                        index++
                        break
                    }

                    if (selfValue != null) {
                        keys[index] = selfKey
                        values[index] = selfValue
                        index++
                    }
                    selfIndex++
                }

                // No old key was larger than the new one, so the new key goes in the last slot.
                if (selfIndex == this.size) {
                    keys[size - 1] = key
                    values[size - 1] = value
                } else {
                    // Copies the remaining valued entries after the inserted key until the new
                    // arrays are full.
                    while (index < size) {
                        val selfKey = this.keys[selfIndex]
                        val selfValue = this.values[selfIndex]
                        if (selfValue != null) {
                            keys[index] = selfKey
                            values[index] = selfValue
                            index++
                        }
                        selfIndex++
                    }
                }
            }
        }

        return LongObjectMap(
            size = size,
            keys = keys,
            values = values
        )
    }

    /**
     * Changes only an existing slot and never adds a key; storing null keeps the slot until the
     * next put drops it.
     */
    fun replace(key: Long, value: Any?): Boolean {
        val index = indexOfKey(key)
        if (index >= 0) {
            values[index] = value
            return true
        }
        return false
    }
}
