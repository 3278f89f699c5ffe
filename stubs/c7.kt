// Stand-in for an obfuscated SDK view test (c7.d_2.b_2) that PigeonCallback implements.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package c7

import android.view.View

class d_2 {
    interface b_2 {
        fun c(view: View): Boolean
    }
}
