/*
 * Drives the chat plugin's ChatApi channel as Dart would, through a Dart helper bound to the
 * engine of a freshly set-up MainActivity, and checks both the replies and the pushes recorded on
 * the IMKit channel. Before each test, Dart's replies are filled in for the IMKit callbacks so the
 * native side gets an answer, and after each test a logout closes the connection. Most tests call
 * initConnected first and wait for the CONNECTED push before they create chats or send messages. A
 * success reply is a one-element list holding the result, and an error reply carries its message
 * at index 1.
 */
package com.solrania

import app.network.receive.ConnectionState
import com.solrania.plugin.chat.ChatSession
import com.solrania.plugin.chat.ChatSessionType
import com.solrania.plugin.chat.ChatType
import com.solrania.plugin.chat.ConnectState
import com.solrania.plugin.chat.IMKitConfig
import com.solrania.plugin.chat.IMMessage
import com.solrania.plugin.chat.MessageState
import imkit.IMKit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.AppServer
import server.ImServer

/** Dart's ChatApi calls and the IMKit pushes, through the start and the server stand-ins (IM user 1, app user "app-1"; user 2 is "app-2"). */
@RunWith(RobolectricTestRunner::class)
class ChatPluginTest {
    private lateinit var dart: Dart

    @Before
    fun start() {
        // Referenced only so that the shared server instance exists before the activity and its
        // plugins are built.
        AppServer.shared
        dart = Dart(Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!)
        // The reply to parseAppUid is a one-element list, the Pigeon success shape, holding a map
        // from IM uid 2 to "app-2".
        dart.replies["$IMKIT.parseAppUid"] = listOf(mapOf(2 to "app-2"))
        // An empty list is set as the reply for each push callback, so every push is answered with
        // an encoded list instead of a null reply.
        listOf("onConnectStateChange", "onChatSessionUpdate", "updateChatMessage", "onReceiveMessage").forEach { dart.replies["$IMKIT.$it"] = emptyList<Any>() }
    }

    @After
    fun stop() {
        // Logging out after each test keeps a socket opened by one test from carrying over into
        // the next.
        call("logout")
    }

    /**
     * Arguments travel as a single list, and the raw reply list comes back: one element on
     * success, or the error code, message and details.
     */
    private fun call(method: String, vararg args: Any?) = dart.send("$API.$method", args.toList()) as List<*>

    /**
     * single() fails on an error envelope, which has more than one element, so this helper suits
     * only calls that are expected to succeed.
     */
    private fun value(method: String, vararg args: Any?) = call(method, *args).single()

    /**
     * Qualified so that it reaches the top-level waitFor, which runs the main looper. A timeout
     * becomes an assertion failure with the message "timed out".
     */
    private fun waitFor(what: () -> Boolean) = assertTrue("timed out", com.solrania.waitFor(20_000, what))

    /**
     * Keeps only the argument lists of pushes to one IMKit method, in arrival order, so drop(n)
     * skips the pushes that came earlier.
     */
    private fun pushes(method: String) = dart.received.filter { it.first == "$IMKIT.$method" }.map { it.second as List<*> }

    private fun initConnected() {
        // initIMKit answers true at once, and the connection itself arrives later as a push, which
        // the next line waits for.
        assertEquals(true, value("initIMKit", IMKitConfig("solrania", "app-1", "did-1", 1, REGISTER, 0)))
        waitFor { pushes("onConnectStateChange").any { it == listOf(ConnectState.CONNECTED.value) } }
    }

    /**
     * The caller's uid is not passed in, yet the session's uid list is expected to come back as 1
     * then 2.
     */
    private fun newChat() = value("createChat", listOf(2), ChatType.stranger.raw) as ChatSession

    /**
     * The cast fails if the reply is null, so this helper is only for a kit that has been
     * initialised.
     */
    private fun send(chatId: Long, text: String) =
        value("sendMessage", chatId, text, System.nanoTime(), ChatSessionType.TEXT.raw) as IMMessage

    @Test
    fun initPushesTheConnectStateAndLogoutClosesTheSocket() {
        initConnected()
        // A second init while already connected still answers true. The two counts taken next are
        // the baseline that logout must leave unchanged.
        assertEquals(true, value("initIMKit", IMKitConfig("solrania", "app-1", "did-1", 1, REGISTER, 0)))
        val upgrades = ImServer.upgrades.count { it["__im_uid__"] == "1" }
        val pushed = pushes("onConnectStateChange").size
        assertEquals(true, value("logout"))
        // Logout answers at once, so the server's view of the closed connection has to be awaited
        // separately.
        waitFor { ImServer.connections.none { it.uid == 1L } }
        // Dart gets closed, and closed stays: no other state, no new socket
        Dart.idle(2_000)
        Dart.idle()
        // After idling, the state must be closed, there must be exactly one CLOSED push since the
        // baseline, and there must be no new upgrade for uid 1.
        assertEquals(ConnectionState.closed, IMKit.getInstance().getStateFlow().value)
        assertEquals(listOf(listOf(ConnectState.CLOSED.value)), pushes("onConnectStateChange").drop(pushed))
        assertEquals(upgrades, ImServer.upgrades.count { it["__im_uid__"] == "1" })
    }

    @Test
    fun createsOpensDisposesAndDeletesAChat() {
        initConnected()
        val chat = newChat()
        assertEquals(listOf(1L, 2L), chat.imUidList)
        assertEquals(ChatType.stranger, chat.type)
        // An UNKNOWN chat type is answered with an error envelope rather than a session, and its
        // message sits at index 1.
        val refused = call("createChat", listOf(2), ChatType.UNKNOWN.raw)
        assertTrue(refused[1].toString(), refused[1].toString().contains("unSupport chatType"))
        assertEquals(chat.chatId, (value("openChat", chat.chatId) as ChatSession).chatId)
        assertEquals(true, value("disposeChat", chat.chatId))
        assertEquals(true, value("delChat", chat.chatId))
    }

    @Test
    fun sendsObtainsResendsChangesDeletesAndReadsMessages() {
        initConnected()
        val chatId = newChat().chatId
        val sent = send(chatId, "hi")
        assertEquals(MessageState.SUCCESS, sent.state)
        // The draft comes back in CREATE state, and reSendMessage then delivers it as SUCCESS.
        val draft = value("obtainMessage", chatId, "draft", System.nanoTime(), ChatSessionType.TEXT.raw, true) as IMMessage
        assertEquals(MessageState.CREATE, draft.state)
        assertEquals(MessageState.SUCCESS, (value("reSendMessage", draft) as IMMessage).state)
        // changeMessageState and messageRead reply with a null success value.
        assertEquals(null, value("changeMessageState", chatId, sent.copy(state = MessageState.FAILED)))
        assertEquals(true, value("deleteMessage", chatId, sent.clientMessageId))
        assertEquals(null, value("messageRead", draft))
    }

    @Test
    fun messageDetailAnswersTheStoredMessagesThenPushesChanges() {
        initConnected()
        val chatId = newChat().chatId
        send(chatId, "first")
        // The stored messages are answered directly. Later messages come only as updateChatMessage
        // pushes, whose second argument is the message list.
        val stored = value("getMessageDetail", chatId) as List<*>
        assertEquals(listOf("first"), stored.map { (it as IMMessage).content })
        send(chatId, "second")
        waitFor { pushes("updateChatMessage").any { (it[1] as List<*>).any { m -> (m as IMMessage).content == "second" } } }
    }

    @Test
    fun subscribedChatListArrivesAsSessionUpdates() {
        initConnected()
        val chatId = newChat().chatId
        // The session list is not part of the reply. It arrives as onChatSessionUpdate pushes,
        // with the sessions in the first argument.
        assertEquals(null, value("subscribeChatList"))
        waitFor { pushes("onChatSessionUpdate").any { (it[0] as List<*>).any { s -> (s as ChatSession).chatId == chatId } } }
    }

    @Test
    fun aMessageFromAnotherMemberReachesDart() {
        initConnected()
        val chatId = newChat().chatId
        runBlocking { ImServer.sendAs(2, chatId, "hello from 2") }
        // The chat id is read as a Number and converted with toLong, since the codec may deliver
        // it as an Int or a Long.
        waitFor { pushes("onReceiveMessage").any { (it[0] as Number).toLong() == chatId && (it[1] as List<*>).any { m -> (m as IMMessage).content == "hello from 2" } } }
    }

    @Test
    fun callsBeforeInitAnswerWithoutTheKit() {
        // Without initIMKit, each call answers a default value: true, an empty list, null or
        // false. obtainMessage is the exception and answers an error containing "Kit not init".
        assertEquals(true, value("logout"))
        assertEquals(emptyList<Any>(), value("getMessageDetail", 1))
        assertEquals(null, value("sendMessage", 1, "hi", 1, ChatSessionType.TEXT.raw))
        assertEquals(null, value("createChat", listOf(2), ChatType.stranger.raw))
        assertEquals(false, value("delChat", 1))
        assertEquals(false, value("deleteMessage", 1, 1))
        assertEquals(null, value("messageRead", IMMessage(1, "x", 1, com.solrania.plugin.chat.MessageType.TEXT, 0, 0, null, 1, MessageState.SUCCESS, false)))
        assertTrue(call("obtainMessage", 1, "x", 1, ChatSessionType.TEXT.raw, false)[1].toString().contains("Kit not init"))
    }

    companion object {
        /**
         * Prefixes of the Pigeon channel names, with the method name appended after a dot.
         */
        const val API = "dev.flutter.pigeon.solrania.ChatApi"
        const val IMKIT = "dev.flutter.pigeon.solrania.IMKit"
        const val REGISTER = "/api/im/register"
    }
}
