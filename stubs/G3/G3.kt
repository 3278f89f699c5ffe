// Stand-in for an obfuscated library package, G3: the event the R8-merged callbacks pass to a listener.
@file:Suppress("unused", "ClassName", "PackageName")

package G3

class l_2(@JvmField val a: Any? = null)
