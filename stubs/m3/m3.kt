// Stand-in for an obfuscated library package, m3: the value types the R8-merged callbacks pass on (plain).
@file:Suppress("unused", "ClassName", "PackageName")

package m3

class K_2

class o_2
