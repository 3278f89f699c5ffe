// Stand-in for an obfuscated library package, D2: the task value the R8-merged callbacks pass on (plain).
@file:Suppress("unused", "ClassName", "PackageName")

package D2

class u_2
