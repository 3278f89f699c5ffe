// Stand-in for an obfuscated ExoPlayer package, D2: a type ConnectStateCallback names.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package D2

class u_2
