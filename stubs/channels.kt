// Stand-in for a plugin's channel handler (renamed package channels), as ParamDispatchRunnable calls it.
@file:Suppress("unused")

package channels

import messages.ChannelMessage

class ChannelHandler {
    companion object {
        @JvmStatic
        fun handle(message: ChannelMessage, handler: ChannelHandler, name: String) {}
    }
}
