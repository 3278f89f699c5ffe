// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.icy: the ICY entry (raw bytes, stream title and url).
package com.google.android.exoplayer2.metadata.icy

import com.google.android.exoplayer2.metadata.Metadata

class IcyInfo(
    @JvmField val rawMetadata: ByteArray,
    @JvmField val title: String?,
    @JvmField val url: String?,
) : Metadata.Entry
