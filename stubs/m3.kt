// Stand-in for an obfuscated ExoPlayer package, m3 (source): a track group and a media period id, as the merged callbacks name them.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package m3

class K_2

class o_2
