// Stand-in for a plugin's channel message (renamed package messages).
package messages

class ChannelMessage

/** A review and its request (renamed). */
class Review {
    class Request
}
