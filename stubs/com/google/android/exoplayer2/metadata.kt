// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata: decoded metadata and its entries.
package com.google.android.exoplayer2.metadata

class Metadata(private vararg val entries: Entry) {
    interface Entry

    fun get(index: Int): Entry = entries[index]
}
