// Stand-in for ExoPlayer 2's decoder counters (renamed package decoding).
package decoding

class DecoderStats
