// Stand-in for Crashlytics' report types (obfuscated a4): a report with its id (d) and file (c), the reporter, and a constant.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package a4

import java.io.File

class H_2(private val id: String, private val file: File) {
    fun d(): String = id

    fun c(): File = file
}

class X_2

class Y_2 {
    companion object {
        @JvmField
        var b: Int = 0
    }
}
