// Stand-in for androidx.core.os: LocaleListCompat over the framework's LocaleList.
package androidx.core.os

import android.os.LocaleList
import java.util.Locale

/**
 * Only size and get are here; the AndroidX LocaleListCompat also has isEmpty, toLanguageTags and
 * more.
 */
class LocaleListCompat private constructor(private val list: LocaleList) {
    fun size(): Int = list.size()

    operator fun get(index: Int): Locale? = list.get(index)

    companion object {
        @JvmStatic
        fun wrap(list: LocaleList) = LocaleListCompat(list)
    }
}
