/*
 * Runs the IMKit client against ImServer. Every test starts from a connection made in @Before and
 * released in @After. A watcher coroutine copies each ConnectionState from the kit's state flow
 * into a list, so tests can check the order of transitions. ImServer's shared lists of
 * connections, upgrades and requests are filtered by this run's uid. The tests cover the upgrade
 * parameters, keep-alive pings, reconnecting after the socket closes, a typed request with and
 * without a reply, and storing a pushed message.
 */
package app.network

import app.database.DatabaseManager
import app.database.DatabaseProvider
import app.network.receive.ConnectionState
import app.network.receive.WsClientApi.Defaults.requestWithDefaultTimeout
import app.typeinfo.TypeInfo
import com.mellalix.im.kit.proto.BaseRequest
import com.mellalix.im.kit.proto.ChatType
import com.mellalix.im.kit.proto.GetChatRequest
import com.mellalix.im.kit.proto.GetChatResponse
import com.mellalix.im.kit.proto.IMUserInfo
import com.solrania.MainActivity
import com.solrania.network
import com.solrania.waitFor
import com.solrania.plugin.chat.GhostAccessPointFetcher
import com.solrania.plugin.chat.GhostChatCreator
import io.ktor.websocket.close
import imkit.IMKit
import imkit.KitConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.protobuf.ProtoBuf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.AppServer
import server.ImServer
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/** The IM connection against the server stand-in: connect, keep-alive and reconnect, requests, pushes. */
@RunWith(RobolectricTestRunner::class)
class ImConnectionTest {
    /**
     * The uid is taken from the clock, so records left in ImServer's shared lists by other tests
     * don't match this one.
     */
    private val uid = System.nanoTime() % 1_000_000 + 1_000
    /**
     * The collector coroutine writes this list while test code reads it, hence the copy-on-write
     * list.
     */
    private val states = CopyOnWriteArrayList<ConnectionState>()
    private val watch = CoroutineScope(Dispatchers.Unconfined)
    private var connectedAt = 0L

    @Before
    fun connect() {
        AppServer.shared
        val app = Robolectric.buildActivity(MainActivity::class.java).setup().get().application
        network(true)
        DatabaseManager.setInstance(DatabaseManager(app))
        // The collector starts before initEnv so that the connecting state is captured;
        // connectsWithIdentityAndToken relies on it.
        watch.launch { IMKit.getInstance().getStateFlow().collect { states += it } }
        val config = KitConfig("app1", "did1", "r1", IMUserInfo(uid, "au$uid", "$uid", "", ""), RegisterConfig("/api/im/register", 1))
        runBlocking { IMKit.initEnv(config, GhostAccessPointFetcher(), GhostChatCreator()) }
        await { states.lastOrNull() == ConnectionState.connected }
        // Taken once connected; pingsThenReconnectsWhenTheSocketDrops measures the reconnect delay
        // from this moment.
        connectedAt = System.currentTimeMillis()
    }

    @After
    fun release() = runBlocking {
        // Cancelling the watcher and releasing the kit lets the next test's @Before start a new
        // connection and a new state list.
        watch.cancel()
        IMKit.getInstance().release()
    }

    /**
     * Fails the test unless waitFor reports that done became true within 15 000 ms.
     */
    private fun await(done: () -> Boolean) = assertTrue(waitFor(15_000, done))

    @Test
    fun connectsWithIdentityAndToken() {
        // dropWhile skips any states recorded before connecting. What remains must be exactly
        // connecting then connected, with nothing in between.
        assertEquals(listOf(ConnectionState.connecting, ConnectionState.connected), states.dropWhile { it != ConnectionState.connecting })
        await { ImServer.connections.any { it.uid == uid } }
        val upgrade = ImServer.connections.single { it.uid == uid }.params
        // The upgrade echoes the KitConfig and IMUserInfo values: appid app1, did did1, and app
        // uid au followed by the uid.
        assertEquals(listOf("app1", "did1", "au$uid", "1"), listOf("__appid__", "__did__", "__app_uid__", "__app_user_type__").map { upgrade[it] })
        assertNotNull(upgrade["__request_id__"])
        assertNotNull(upgrade["token"])
    }

    @Test
    fun pingsThenReconnectsWhenTheSocketDrops() {
        // Two pings from this uid show that the keep-alive repeats, not just a single ping after
        // connect.
        await { ImServer.requests.count { it == uid to "PingRequest" } >= 2 }
        assertEquals(ConnectionState.connected, states.last())
        val before = states.size
        // Closing from the server side drops the socket without the client asking to disconnect.
        runBlocking { ImServer.connections.filter { it.uid == uid }.forEach { it.session.close() } }
        // Only states recorded after the close are searched, so earlier history can't satisfy the
        // check.
        await { ConnectionState.disconnected in states.drop(before) }
        // A second upgrade carrying this uid marks the reconnect, and connected must also be the
        // latest state.
        await { ImServer.upgrades.count { it["__im_uid__"] == "$uid" } == 2 && states.last() == ConnectionState.connected }
        // the backoff counts 10 s from the last connect
        assertTrue(System.currentTimeMillis() - connectedAt >= 9_000)
    }

    @OptIn(ExperimentalStdlibApi::class)
    @Test
    fun requestGetsItsResponseOrNullAfterTheTimeout() = runBlocking {
        val chat = ImServer.createChat(uid, listOf(uid + 1), ChatType.single_user)
        val type = typeOf<GetChatResponse>()
        // Builds a new packet on each call with a fresh nanoTime id, so the two requests never
        // share an id.
        fun packet() = TunnelReqPacket(BaseRequest(System.nanoTime(), uid), "GetChatRequest", ProtoBuf.encodeToByteArray(GetChatRequest.serializer(), GetChatRequest(chat.chatId)))
        val client = NetworkManager.manager.client
        // The reply is decoded through the TypeInfo built from typeOf, and its chat must equal the
        // one just created.
        assertEquals(chat, client.requestWithDefaultTimeout<GetChatResponse>(packet(), TypeInfo(type.javaType, GetChatResponse::class, type))?.chat)
        ImServer.answering = false
        try {
            val start = System.currentTimeMillis()
            assertNull(client.requestWithTimeout<GetChatResponse>(packet(), TypeInfo(type.javaType, GetChatResponse::class, type), 1))
            // The 1000 to 3000 ms window shows that the timeout of 1 is counted in seconds, and
            // that null comes soon after it ends.
            assertTrue(System.currentTimeMillis() - start in 1000..3000)
        } finally {
            // ImServer is shared across tests, so replies are switched back on even when an
            // assertion fails.
            ImServer.answering = true
        }
    }

    @Test
    fun pushedMessageIsStoredAndHandedToTheSessionManager() {
        // The chat belongs to uid + 1 with this uid as a member, so the message arrives at this
        // client as a push.
        val chat = ImServer.createChat(uid + 1, listOf(uid), ChatType.single_user)
        val message = runBlocking { ImServer.sendAs(uid + 1, chat.chatId, "hello") }!!
        val holder = DatabaseProvider.holder
        // The message row is looked up by chat and server id. getByServerMessageId suspends, hence
        // runBlocking inside the poll.
        await { runBlocking { holder.getMessageQueries().getByServerMessageId(chat.chatId, message.serverMessageId) } != null }
        // A session row for the chat shows the message also reached the session manager.
        await { holder.getConversationQueries().getSessionById(uid, chat.chatId) != null }
    }
}
