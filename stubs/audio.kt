// Stand-in for ExoPlayer 2's audio event dispatcher (renamed package audio), as the dispatch runnables call it.
@file:Suppress("unused")

package audio

import decoding.DecoderStats

class AudioEvents {
    class Dispatcher {
        companion object {
            @JvmStatic
            fun reportStats(dispatcher: Dispatcher, stats: DecoderStats) {}

            @JvmStatic
            fun reportFinalStats(dispatcher: Dispatcher, stats: DecoderStats) {}
        }
    }
}
