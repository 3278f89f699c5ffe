// Stand-in for the volume Flutter plugin's package volumecontrol: the plugin object that owns the observer (VolumeOwner).
package volumecontrol

class VolumeOwner
