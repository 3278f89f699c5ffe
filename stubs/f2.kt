// Stand-in for the Facebook SDK's instrument file filter (obfuscated f2.d_2): kind 0 keeps the ANR report files.
@file:Suppress("ClassName")

package f2

import java.io.File
import java.io.FilenameFilter

class d_2(private val kind: Int) : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean = kind == 0 && name.matches(Regex("anr_log_[0-9]+\\.json"))
}
