// Stand-in for a ktor-io 2 packet type (obfuscated G7.a_2), which ktor 3, the version the project builds with, no longer has.
@file:Suppress("ClassName", "PackageName")

package G7

class a_2
