// Stand-in for the audio Flutter plugin's players (WrappedPlayer, SoundPoolPlayer, SoundPoolSound), which the media listeners name in their own package.
package media

/** Keeps, in order, the events the player would pass on to Dart. */
class WrappedPlayer {
    val events = ArrayList<String>()

    fun handleCompletion() { events += "completion" }

    fun handleError(what: Int, extra: Int) { events += "error $what $extra" }

    fun handlePrepared() { events += "prepared" }

    fun handleSeekComplete() { events += "seekComplete" }
}

class SoundPoolSound {
    var sampleId: Int? = null
}

class SoundPoolPlayer {
    val loaded = ArrayList<SoundPoolSound>()

    companion object {
        @JvmStatic
        fun handleLoadComplete(player: SoundPoolPlayer, sound: SoundPoolSound, sampleId: Int) {
            sound.sampleId = sampleId
            player.loaded += sound
        }
    }
}
