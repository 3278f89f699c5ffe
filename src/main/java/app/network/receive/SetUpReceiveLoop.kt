/*
 * Takes frames one at a time from the client's session and passes each to client.handleMessage
 * while the session stays active, then reports closure through client.onClose.
 */
package app.network.receive

import imkit.IMKit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

internal class SetUpReceiveLoop(private val client: DefaultWSClient, val onReady: (() -> Unit)?) {
    suspend fun run() {
        IMKit.getLogger().debug("start receive", null)
        while (true) {
            val session = client.session
            if (session != null && session.isActive) {
                try {
                    val receive = client.session!!.incoming.receive()
                    // onReady runs after every received frame, not only the first one.
                    onReady?.invoke()
                    client.handleMessage(receive)
                    continue
                } catch (ce: CancellationException) {
                    break
                } catch (e: Throwable) {
                    IMKit.getLogger().error("receive exception ${client.session?.isActive}", null)
                    client.session?.cancel()
                    client.sessionJob?.cancel()
                    break
                }
            }
            // Reached only when the session is null or inactive; the cancellation and error paths
            // break earlier, so onClose does not run for them.
            IMKit.getLogger().debug("receiveJob closed ${client.session?.isActive}", null)
            client.onClose.invoke()
            break
        }
    }
}
