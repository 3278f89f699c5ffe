// Stand-in for an obfuscated ExoPlayer package, G3: the event data a listener is handed (its field a).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package G3

class l_2(@JvmField val a: Any?)
