/*
 * Orders log file paths by the number captured in the regex's first group, with names that yield
 * no number sorting as 0.
 */
package logfile

import okio.Path

internal class FileIndexComparator(private val fileNameRegex: Regex) :
    Comparator<Path> {
    override fun compare(file1: Path, file2: Path): Int {
        val index1 = fileNameRegex.find(file1.name)?.groups?.get(1)?.value?.toIntOrNull() ?: 0
        val index2 = fileNameRegex.find(file2.name)?.groups?.get(1)?.value?.toIntOrNull() ?: 0
        return compareValues(index1, index2)
    }
}
