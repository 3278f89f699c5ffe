// Stand-in for an obfuscated library package, P2: the listener the R8-merged callbacks notify (plain: it does nothing).
@file:Suppress("unused", "ClassName", "PackageName")

package P2

import G3.l_2
import m3.o_2

open class b_2 {
    open class a_2

    open fun a(event: l_2) {}

    open fun d(key: a_2, value: o_2) {}
}
