// Stand-in for an obfuscated Firebase package, m2: a type TaggedCallback names.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package m2

class b_2
