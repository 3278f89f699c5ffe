package app.io

import okio.FileSystem
import okio.Path

/** The whole file as UTF-8 text. */
fun Path.readText(): String = FileSystem.SYSTEM.read(this) { readUtf8() }

fun Path.readString(): String = readText()

/** Replaces the file's content with [text] as UTF-8. */
fun Path.writeText(text: String) {
    FileSystem.SYSTEM.write(this) { writeUtf8(text) }
}
