// Stand-in for a plugin's channel message (renamed package messages).
package messages

class ChannelMessage

/** A review request (renamed). */
class ChatMessage {
    class Request
}
