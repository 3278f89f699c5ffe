/*
 * Passes a received chat message to the IMKit session manager, if there is one.
 */
package app.network.receive

import com.mellalix.im.kit.proto.Message
import imkit.IMKit

class OtherUserMessageTask(private val message: Message) {

    suspend fun run() {
        IMKit.getInstance().getSessionManager()?.onReceiveChatMessage(
            message
        )
    }

}
