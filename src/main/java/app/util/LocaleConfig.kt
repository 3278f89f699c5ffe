/*
 * Chooses and applies the app's UI language. At startup, initLocale derives currentLocale from the
 * platform's per-app locales on API 33 and later, or from the stored "language" key on older
 * versions, and matches the platform lists against the supported languages. changeLocale switches
 * the language at runtime: it rebuilds the shared context, refreshes the widgets and saves the
 * choice. One of these two methods must set currentLocale before anything reads it.
 */
package app.util

import android.app.LocaleManager
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.util.Log
import androidx.glance.appwidget.updateAll
import app.widget.ui.PetWidget
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.Locale

object LocaleConfig {
    /**
     * Order matters here: when several entries share a language, findBestLocale falls back to the
     * last of them.
     */
    private val supportedLocales: List<Pair<Locale, String>> = listOf(
        Locale("en") to "English",
        Locale("de") to "Deutsch",
        Locale("es") to "Español",
        Locale("fr") to "Français",
        Locale("ja") to "日本語",
        Locale("ko") to "한국어",
        Locale("pt") to "Português",
        Locale("ru") to "Русский",
        Locale("zh", "CN") to "简体中文"
    )

    /**
     * Reading this before initLocale or changeLocale has run throws.
     */
    lateinit var currentLocale: Locale
        private set

    fun initLocale(context: Context) {
        currentLocale = if (Build.VERSION.SDK_INT >= 33) {
            val localeManager = context.getSystemService(LocaleManager::class.java)!!
            // An empty per-app list falls back to matching the system locale list.
            val appLocales = localeManager.applicationLocales.let { locales ->
                if (locales.isEmpty) {
                    localeManager.systemLocales
                } else {
                    locales
                }
            }
            findBestLocale(appLocales)
        } else {
            // Below API 33, a language saved by changeLocale is parsed as is, without matching
            // against supportedLocales.
            val languageString = KeyValueStore.getString("language", "")
            if (languageString.isNullOrEmpty()) {
                val localeList = Resources.getSystem().configuration.locales
                findBestLocale(localeList)
            } else {
                parseLocale(languageString)
            }
        }
        if (Build.VERSION.SDK_INT >= 33) {
            // Writes the chosen locale back as the per-app locale, so the platform list then holds
            // only the selected match.
            context.getSystemService(LocaleManager::class.java)!!
                .applicationLocales = LocaleList(currentLocale)
        }
        Log.i("LocaleConfig", "currentLocale: $currentLocale")
    }

    fun changeLocale(context: Context, language: String) {
        Log.i("LocaleConfig", "changeLocale: $language")
        val locale = parseLocale(language)
        if (Build.VERSION.SDK_INT >= 33) {
            context.getSystemService(LocaleManager::class.java)!!
                .applicationLocales = LocaleList(locale)
        }
        currentLocale = locale
        val appContext = AppContextHolder.getContext()
        val config = appContext.resources.configuration
        config.setLocales(LocaleList(currentLocale))
        // The wrapped context becomes what AppContextHolder.getContext returns from its next call
        // on, so later resource lookups use the new locale.
        AppContextHolder.setContext(LocalizedContext(appContext.createConfigurationContext(config)))
        // Redraw the widgets with the new language
        MainScope().launch {
            // Runs on the main dispatcher after changeLocale returns and reads the newly stored
            // context.
            PetWidget().updateAll(AppContextHolder.getContext())
        }
        // Saved so the pre-API-33 branch of initLocale can read it.
        KeyValueStore.setLanguage(language)
    }

    private fun parseLocale(languageString: String): Locale {
        // Maps the two script tags to region locales; any other string becomes a language-only
        // locale, e.g. "fr" gives fr. "zh-Hant" gives zh_TW, which is not in supportedLocales.
        return when (languageString) {
            "zh-Hans" -> Locale("zh", "CN")
            "zh-Hant" -> Locale("zh", "TW")
            else -> Locale(languageString)
        }
    }

    /**
     * Walks the preference list in order and returns the first supported match: the entry with the
     * same language and country if there is one, otherwise the last entry with that language.
     * Example: for [it-IT, zh-TW], it-IT is skipped, and zh-TW has no exact entry, so it falls
     * back to zh-CN. An empty list, or one with no match, gives English.
     */
    private fun findBestLocale(localeList: LocaleList): Locale {
        for (i in 0 until localeList.size()) {
            val candidateLocale = localeList.get(i)
            val candidates = supportedLocales.filter { local ->
                local.first.language == candidateLocale.language
            }
            val bestLocale = candidates.find { local ->
                local.first.country == candidateLocale.country
            }?.first ?: candidates.lastOrNull()?.first
            if (bestLocale != null) {
                return bestLocale
            }
        }
        return Locale("en")
    }
}
