// Stand-in for an obfuscated SDK callback on a file (T1.g_2.a_2) that ChannelCallback implements.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package T1

import java.io.File

class g_2 {
    interface a_2 {
        fun a(file: File)
    }
}
