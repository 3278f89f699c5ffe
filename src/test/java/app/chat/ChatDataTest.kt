/*
 * Tests the chat data behind IMKit's session manager against the shared IM server: the per-user
 * database, the chat list flow, sending and message states, and paged history. Each test starts an
 * activity, installs a new DatabaseManager, and then calls init, which waits for a connected
 * state. ImServer lets tests create chats, send as another user, stop answering and count
 * requests. The After hook releases IMKit, so each test starts from a released kit. Tests poll
 * with await, because most effects arrive through flows or server pushes.
 */
package app.chat

import app.chat.api.SessionManager
import app.database.DatabaseManager
import app.database.DatabaseProvider
import app.network.RegisterConfig
import app.network.receive.ConnectionState
import chat.model.ChangeType
import chat.model.IMMessage
import chat.model.IMMessageType
import com.mellalix.im.kit.proto.Chat
import com.mellalix.im.kit.proto.ChatState
import com.mellalix.im.kit.proto.ChatType
import com.mellalix.im.kit.proto.IMUserInfo
import com.mellalix.im.kit.proto.Message
import com.mellalix.im.kit.proto.MessageType
import com.solrania.Dart
import com.solrania.MainActivity
import com.solrania.plugin.chat.GhostAccessPointFetcher
import com.solrania.plugin.chat.GhostChatCreator
import imkit.IMKit
import imkit.KitConfig
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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

/** The chat data behind the session manager: the per-user database, the chat list, messages and history, against the IM server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatDataTest {
    /**
     * A uid taken from System.nanoTime, so runs in the same JVM act as different users on the
     * shared server; other is the next uid.
     */
    private val uid = System.nanoTime() % 1_000_000 + 2_000_000
    private val other = uid + 1
    private lateinit var app: android.app.Application
    /**
     * A getter, so each use asks IMKit for the manager it holds now.
     */
    private val manager: SessionManager get() = IMKit.getInstance().getSessionManager()!!
    private val messages get() = DatabaseProvider.holder.getMessageQueries()

    @Before
    fun start() {
        AppServer.shared
        app = Robolectric.buildActivity(MainActivity::class.java).setup().get().application
        // Installed before init, so IMKit opens the user's database through this manager.
        DatabaseManager.setInstance(DatabaseManager(app))
    }

    @After
    fun release() = runBlocking { IMKit.getInstance().release() }

    private fun initEnv() {
        // Builds the kit config around the test's uid. init also waits for connected, while the
        // restart test calls initEnv alone to inspect stored rows.
        val config = KitConfig("app1", "did1", "r1", IMUserInfo(uid, "au$uid", "$uid", "", ""), RegisterConfig("/api/im/register", 30))
        runBlocking { IMKit.initEnv(config, GhostAccessPointFetcher(), GhostChatCreator()) }
    }

    private fun init() {
        initEnv()
        await { IMKit.getInstance().getStateFlow().value == ConnectionState.connected }
    }

    private fun await(done: () -> Boolean) {
        // Polls with Dart.idle(20) for up to 20 s and then asserts, so a condition that never
        // holds fails with not reached instead of hanging.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) Dart.idle(20)
        assertTrue("not reached", done())
    }

    private fun sessions() = manager.observeSessionFlow().value

    /**
     * The non-null assertion fails the test when createChat gives no session.
     */
    private fun open(chat: Chat) = runBlocking { manager.createChat(chat)!! }

    /**
     * Finds a row by chat and client message id, which works before the server has given the
     * message an id.
     */
    private fun stored(chatId: Long, clientId: Long) = runBlocking { messages.getByClientMessageId(chatId, clientId) }

    @Test
    fun opensTheUserDatabaseAndFailsMessagesLeftSending() {
        init()
        // The database file is named after the uid, so each user gets its own.
        assertTrue(app.getDatabasePath("${uid}_imkit.db").exists())
        val chat = open(ImServer.createChat(uid, listOf(other), ChatType.single_user))
        chat.obtainMessage("draft", 42_000L, true, IMMessageType.text)
        assertEquals(ChangeType.sending, stored(chat.currentChat().chatId, 42_000L)?.state)
        // After a release and a fresh initEnv, the message still sending is stored as failed.
        runBlocking { IMKit.getInstance().release() }
        initEnv()
        assertEquals(ChangeType.failed, stored(chat.currentChat().chatId, 42_000L)?.state)
    }

    @Test
    fun chatListIsStoredNewestFirstAndCountsUnread() {
        val older = ImServer.createChat(other, listOf(uid), ChatType.single_user)
        // Spaces the two chats more than a second apart, so their order by time is clear.
        Thread.sleep(1100)
        val newer = ImServer.createChat(other, listOf(uid), ChatType.single_user)
        init()
        await { sessions().map { it.chatId } == listOf(newer.chatId, older.chatId) }
        runBlocking { ImServer.sendAs(other, older.chatId, "hello") }
        // A new message moves the older chat to the top, with one unread and that message as its
        // last.
        await { sessions().firstOrNull()?.let { it.chatId == older.chatId && it.unread == 1 && it.lastMessage?.content == "hello" } == true }
    }

    @Test
    fun createsOpensAndDeletesAChatThatThenShowsDeleted() {
        init()
        val created = open(ImServer.createChat(uid, listOf(other), ChatType.single_user))
        val chatId = created.currentChat().chatId
        await { sessions().map { it.chatId } == listOf(chatId) }
        assertEquals(chatId, runBlocking { manager.fetchChat(chatId) }!!.currentChat().chatId)
        assertTrue(runBlocking { manager.delChatSession(chatId) })
        await { sessions().isEmpty() }
        // The deleted session leaves the list, while the chat's info reports ChatState.deleted.
        assertEquals(ChatState.deleted, runBlocking { created.getChatInfo() }!!.state)
    }

    @Test
    fun sendStoresTheServerIdAndChangesReEmitTheFlow() = runBlocking {
        init()
        val chat = open(ImServer.createChat(uid, listOf(other), ChatType.single_user))
        val seen = CopyOnWriteArrayList<List<Pair<String, ChangeType>>>()
        // Runs in its own scope rather than runBlocking's, so runBlocking does not wait for the
        // collection to end; it is cancelled at the end of the test. Each emission is reduced to
        // content and state pairs.
        val collecting = CoroutineScope(Dispatchers.IO).launch { chat.getMessagesFlow(100).collect { seen += it.map { m -> m.content to m.state } } }
        val sent = chat.sendMessage(chat.obtainMessage("hi", 1_000L, true, IMMessageType.text))
        assertEquals(ChangeType.success, sent.state)
        // the server's echo of the message brings its id and time to the stored row
        val echo = ImServer.messages.last()
        await { stored(chat.currentChat().chatId, 1_000L)!!.let { it.serverMessageId to it.serverSendTime } == echo.serverMessageId to echo.serverSendTime }
        await { seen.lastOrNull() == listOf("hi" to ChangeType.success) }
        chat.sendMessage(chat.obtainMessage("again", 2_000L, false, IMMessageType.text))
        await { seen.lastOrNull() == listOf("hi" to ChangeType.success, "again" to ChangeType.success) }
        // Marking the first message failed re-emits the whole list with only that row changed.
        chat.changeMessageState(sent.copy(state = ChangeType.failed))
        await { seen.lastOrNull() == listOf("hi" to ChangeType.failed, "again" to ChangeType.success) }
        collecting.cancel()
    }

    @Test
    fun aRefusedSendIsNotFriendAndNoAnswerIsFailed() = runBlocking {
        init()
        // A chat between two other users; the server refuses this user's send, and the result
        // comes back as notFriend.
        val strangers = open(ImServer.createChat(other, listOf(other + 1), ChatType.single_user))
        assertEquals(ChangeType.notFriend, strangers.sendMessage(strangers.obtainMessage("x", 3_000L, false, IMMessageType.text)).state)
        val chat = open(ImServer.createChat(uid, listOf(other), ChatType.single_user))
        // While the server does not answer, the send ends failed and the row is stored failed. The
        // finally block turns answers back on for later tests.
        ImServer.answering = false
        try {
            assertEquals(ChangeType.failed, chat.sendMessage(chat.obtainMessage("y", 4_000L, false, IMMessageType.text)).state)
        } finally {
            ImServer.answering = true
        }
        assertEquals(ChangeType.failed, stored(chat.currentChat().chatId, 4_000L)?.state)
        // Sending the stored failed row again succeeds, and the same row, found by its client id,
        // turns to success.
        assertEquals(ChangeType.success, chat.sendMessage(stored(chat.currentChat().chatId, 4_000L)!!).state)
        await { stored(chat.currentChat().chatId, 4_000L)?.state == ChangeType.success }
    }

    @Test
    fun deleteFallsBackToThePreviousMessageAndReadClearsUnread() = runBlocking {
        val chatInfo = ImServer.createChat(other, listOf(uid), ChatType.single_user)
        init()
        val chat = open(chatInfo)
        ImServer.sendAs(other, chatInfo.chatId, "from other")
        await { sessions().singleOrNull()?.unread == 1 }
        val clientId = System.currentTimeMillis()
        chat.sendMessage(chat.obtainMessage("mine", clientId, false, IMMessageType.text))
        await { sessions().single().lastMessage?.content == "mine" }
        // Deleting by client id marks the row deleteed instead of removing it, and the chat's last
        // message falls back to the one before.
        assertTrue(chat.deleteMessage(clientId))
        assertEquals(ChangeType.deleteed, stored(chatInfo.chatId, clientId)?.state)
        assertEquals("from other", DatabaseProvider.holder.getLastMessageQueries().getLastMessage(chatInfo.chatId)?.content)
        // reportRead clears unread, and the server records reading up to the first message it
        // holds for this chat, the other user's.
        chat.reportRead()
        await { sessions().single().let { it.unread == 0 && it.lastMessage?.content == "from other" } }
        assertEquals(ImServer.messages.first { it.chatId == chatInfo.chatId }.serverMessageId, ImServer.readUpTo[uid to chatInfo.chatId])
    }

    @Test
    fun historyIsFetchedInPagesAfterTheCursorAndStoredOnce() {
        val chatInfo = ImServer.createChat(other, listOf(uid), ChatType.single_user)
        // 150 messages wait on the server before login, and the check below counts two
        // BatchGetAfterMessageReq requests for fetching them.
        runBlocking { repeat(150) { ImServer.sendAs(other, chatInfo.chatId, "m$it") } }
        init()
        open(chatInfo)
        val cursor = DatabaseProvider.holder.getSyncQueries()
        // After the sync, the stored cursor is the server id of the chat's last message, and each
        // of the 150 messages is stored.
        assertEquals(ImServer.messages.last { it.chatId == chatInfo.chatId }.serverMessageId, cursor.findLastAfterId(chatInfo.chatId))
        assertEquals(2, ImServer.requests.count { it == uid to "BatchGetAfterMessageReq" })
        assertEquals(150, DatabaseProvider.holder.getDatabase().messageQueries.getByChatId(chatInfo.chatId, 1000).executeAsList().size)
        val saved = cursor.findLastAfterId(chatInfo.chatId)
        // Fetching the chat again sends one more request, but nothing new arrives, so the cursor
        // stays where it was.
        runBlocking { manager.fetchChat(chatInfo.chatId) }
        assertEquals(3, ImServer.requests.count { it == uid to "BatchGetAfterMessageReq" })
        assertEquals(saved, cursor.findLastAfterId(chatInfo.chatId))
    }

    @Test
    fun mergeAddsNewServerIdsTakesTheOwnEchoByClientIdAndKeepsDeletedRows() = runBlocking {
        init()
        val chatId = 7L
        fun server(id: Long, sender: Long, clientId: Long, text: String) = Message(chatId, text, sender, MessageType.text, 1, 100 + id, id, clientId)
        messages.insertServerMessage(uid, listOf(server(1, other, 11, "known"), server(2, other, 12, "gone")))
        val own = IMMessage.empty.copy(chatId = chatId, content = "own", senderUid = uid, messageType = IMMessageType.text, clientMessageId = 13)
        messages.insertSendingMessage(own, ChangeType.sending)
        // The row with client id 12, server id 2, is marked deleteed before the second merge.
        messages.deleteMessage(stored(chatId, 12)!!.copy(state = ChangeType.deleteed))
        // The second batch repeats ids 1 and 2, echoes the own sending message under client id 13,
        // and adds id 4. The merge leaves one row per server id, keeps row 2 deleted and turns the
        // own message to success.
        messages.insertServerMessage(uid, listOf(server(1, other, 11, "known"), server(2, other, 12, "gone"), server(3, uid, 13, "own"), server(4, other, 14, "new")))
        val rows = DatabaseProvider.holder.getDatabase().messageQueries.getByServerIds(chatId, arrayListOf(0, 1, 2, 3, 4)).executeAsList()
        assertEquals(listOf(1L, 2L, 3L, 4L), rows.map { it.serverMessageId }.sorted())
        assertEquals(ChangeType.deleteed.ordinal.toLong(), rows.single { it.serverMessageId == 2L }.state)
        assertEquals(ChangeType.success, stored(chatId, 13)!!.state)
    }
}
