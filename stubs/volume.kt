// Stand-in for the volume Flutter plugin's listener (VolumeListener), which VolumeObserver names in its own package.
package volume

fun interface VolumeListener {
    fun onVolumeChanged(volume: Float)
}
