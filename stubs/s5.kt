// Stand-in for an obfuscated SDK state type (s5.c_2) that the ads BridgeUtils keeps a slot for.
@file:Suppress("ClassName", "PackageName")

package s5

class c_2
