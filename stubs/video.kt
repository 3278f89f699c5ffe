// Stand-in for ExoPlayer 2's video event dispatcher (renamed package video), as the dispatch runnables call it.
@file:Suppress("unused")

package video

import decoding.DecoderStats

class VideoEvents {
    class Dispatcher {
        companion object {
            @JvmStatic
            fun reportStats(dispatcher: Dispatcher, stats: DecoderStats) {}

            @JvmStatic
            fun reportFinalStats(dispatcher: Dispatcher, stats: DecoderStats) {}

            @JvmStatic
            fun reportError(dispatcher: Dispatcher, error: Exception) {}
        }
    }
}
