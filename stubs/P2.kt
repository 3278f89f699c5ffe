// Stand-in for an obfuscated ExoPlayer package, P2 (analytics): the analytics listener the merged callbacks call.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package P2

interface b_2 {
    class a_2

    fun a(data: G3.l_2) {}

    fun d(eventTime: a_2, mediaPeriodId: m3.o_2) {}
}
