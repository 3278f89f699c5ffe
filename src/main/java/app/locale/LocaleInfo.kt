/*
 * A language and a time-zone id, both as plain strings.
 */
package app.locale

interface LocaleInfo {
    val language: String
    val timeZoneId: String
}
