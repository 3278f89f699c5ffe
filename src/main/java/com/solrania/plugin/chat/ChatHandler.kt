/*
 * Bridges chat calls from a Dart host to the native IM kit. Most overrides first check
 * IMKit.isInitialized() and, when it is false, answer right away with a default result. Otherwise
 * they launch on a supervisor scope that runs on Main, resolve a ChatService through loadChat
 * (cache first, then findSessionById), and report through the callback. chatCache and chatJobs are
 * shared maps keyed by chat id, and logout cancels and clears them. initIMKit must run first:
 * startKit sets up the kit, then starts the connect-state and new-message subscriptions, which
 * logout cancels.
 */
package com.solrania.plugin.chat

import app.chat.api.ChatService
import com.mellalix.im.kit.proto.IMUserInfo
import imkit.IMKit
import imkit.KitConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import chat.model.IMMessage as LocalMessage
import app.mellalix.Params
import app.network.RegisterConfig
import result.InitResult
import co.touchlab.kermit.Logger
import util.toImMessage
import util.toLocalMessage
import util.toLocalType
import util.toChatSession
import app.database.DatabaseManager
import imkit.AppContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChatHandler : ChatApi {
    /**
     * One shared callback that reads the result with getOrNull, so a failure is dropped instead of
     * thrown.
     */
    private object ResultIgnoreCallback : (Result<Unit>) -> Unit {
        override fun invoke(result: Result<Unit>) {
            result.getOrNull()
        }
    }

    /**
     * SupervisorJob lets one failing child coroutine end without cancelling the others. The scope
     * is built on first use. Every coroutine launched from this handler starts on the main
     * dispatcher, and logout's cancel calls stop the stored jobs within it.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Main + SupervisorJob())
    }

    /**
     * Sessions keyed by chat id. loadChat fills this map and only logout clears it.
     */
    internal val chatCache by lazy { mutableMapOf<Long, ChatService>() }
    /**
     * Holds at most one message-detail job per chat id, because getMessageDetail cancels the old
     * job before storing a new one.
     */
    private val chatJobs by lazy { mutableMapOf<Long, Job>() }

    /**
     * These three subscription jobs are kept so that re-subscribing, startSync and logout can
     * cancel or check them.
     */
    private var chatListJob: Job? = null
    private var syncJob: Job? = null
    private var connectStateJob: Job? = null

    companion object {
        private var imKitApi: ImKitApi? = null

        /** The Dart side's IMKit API while an engine is attached, else null. */
        fun getImKitApi(): ImKitApi? = imKitApi

        fun setImKitApi(api: ImKitApi?) {
            imKitApi = api
        }

        /**
         * Hands a CompletableDeferred to AppUidFetchContinuation, runs it on Main, then suspends
         * until the deferred is completed.
         */
        suspend fun getAppUid(uids: List<Long>): Map<Long, String> {
            val result = CompletableDeferred<Map<Long, String>>()
            withContext(Dispatchers.Main) {
                AppUidFetchContinuation(uids, result).run()
            }
            return result.await()
        }

        internal suspend fun getMessageDetailResult(
            msgs: List<LocalMessage>,
            callback: (Result<List<IMMessage>>) -> Unit
        ) {
            // Maps every local message with toImMessage and always reports success; an empty list
            // yields an empty success.
            callback(Result.success(msgs.map { it.toImMessage() }))
        }

        internal suspend fun updateMessageDetails(chatId: Long, msgs: List<LocalMessage>) {
            // Skipped when imKitApi is null, and the update's result is discarded.
            imKitApi?.updateChatMessage(chatId, ArrayList(msgs.map { it.toImMessage() }), ResultIgnoreCallback)
        }
    }

    override fun sendMessage(
        chatId: Long,
        content: String,
        clientMessageId: Long,
        type: ChatSessionType,
        callback: (Result<IMMessage?>) -> Unit
    ) {
        if (IMKit.isInitialized()) {
            scope.launch(CallbackExceptionHandler(callback)) {
                // A null service is passed on, and the private sendMessage turns it into
                // success(null).
                val service = loadChat(chatId)
                withContext(Dispatchers.Main) {
                    sendMessage(service, content, clientMessageId, type, callback)
                }
            }
        } else callback(Result.success(null))
    }

    override fun getMessageDetail(chatId: Long, callback: (Result<List<IMMessage>>) -> Unit) {
        if (!IMKit.isInitialized()) return callback(Result.success(emptyList()))
        scope.launch(CallbackExceptionHandler(callback)) {
            val service = loadChat(chatId)
            // No session for this chat id, so the empty-result continuation answers on Main
            // instead of starting a job.
            if (service == null) {
                withContext(Dispatchers.Main) { MessageDetailEmptyContinuation(callback).run() }
            } else {
                // The new detail job is launched in the handler scope, not as a child of this
                // coroutine, so it outlives it. Cancelling the previous job first means that only
                // the latest request for a chat keeps loading.
                chatJobs[chatId]?.cancel()
                chatJobs[chatId] = scope.launch(CallbackExceptionHandler(callback)) {
                    MessageDetailContinuation(service, callback, chatId).run()
                }
            }
        }
    }

    override fun changeMessageState(
        chatId: Long,
        message: IMMessage,
        callback: (Result<Unit>) -> Unit
    ) {
        if (IMKit.isInitialized()) {
            scope.launch {
                // With no session, the call reports Unit without touching any message.
                val service = loadChat(chatId) ?: return@launch callback(Result.success(Unit))
                val local = message.toLocalMessage()
                service.changeMessageState(local)
                withContext(Dispatchers.Main) {
                    ChangeMessageStateContinuation(callback).run()
                }
            }
        } else callback(Result.success(Unit))
    }

    override fun deleteMessage(chatId: Long, clientMessageId: Long, callback: (Result<Boolean>) -> Unit) {
        if (IMKit.isInitialized()) {
            scope.launch {
                // Reports false when there is no session, the same as when the kit is not
                // initialized.
                val service = loadChat(chatId) ?: return@launch callback(Result.success(false))
                val deleted = service.deleteMessage(clientMessageId)
                withContext(Dispatchers.Main) {
                    DeleteMessageContinuation(callback, deleted).run()
                }
            }
        } else {
            callback(Result.success(false))
        }
    }


    override fun obtainMessage(
        chatId: Long,
        content: String,
        clientMessageId: Long,
        type: ChatSessionType,
        sending: Boolean,
        callback: (Result<IMMessage>) -> Unit
    ) {
        // The callback takes a non-null IMMessage, so both the missing-session case and the
        // uninitialized case report a failure.
        if (IMKit.isInitialized()) {
            scope.launch(CallbackExceptionHandler(callback)) {
                val service = loadChat(chatId)
                if (service != null) {
                    val local = service.obtainMessage(
                        content,
                        clientMessageId,
                        sending,
                        type.toLocalType()
                    )
                    // The callback is called directly here, but the scope's dispatcher is Main, so
                    // it still runs on Main.
                    callback(Result.success(local.toImMessage()))
                } else callback(Result.failure(IllegalStateException("no chatId")))
            }
        } else {
            callback(Result.failure(IllegalStateException("Kit not init")))
        }
    }

    override fun createChat(
        uids: List<Long>,
        type: ChatType,
        callback: (Result<ChatSession?>) -> Unit
    ) {
        if (IMKit.isInitialized()) {
            scope.launch(CallbackExceptionHandler(callback)) {
                CreateChatContinuation(type, uids, callback, this@ChatHandler).run()
            }
        } else {
            callback(Result.success(null))
        }
    }

    override fun openChat(chatId: Long, callback: (Result<ChatSession?>) -> Unit) {
        // There is no initialization check here; loadChat still answers from chatCache before it
        // asks IMKit for the session.
        scope.launch(CallbackExceptionHandler(callback)) {
            val service = loadChat(chatId)
            withContext(Dispatchers.Main) {
                openChat(service, callback)
            }
        }
    }

    override fun reSendMessage(message: IMMessage, callback: (Result<IMMessage?>) -> Unit) {
        if (IMKit.isInitialized()) {
            scope.launch(CallbackExceptionHandler(callback)) {
                // resend looks up the session from message.chatId, so no separate chat id is
                // needed.
                resend(message, callback)
            }
        } else callback(Result.success(null))
    }

    override fun messageRead(message: IMMessage, callback: (Result<Unit>) -> Unit) {
        if (IMKit.isInitialized()) {
            scope.launch(CallbackExceptionHandler(callback)) {
                val service = loadChat(message.chatId)
                // reportRead runs only when a session exists, but the callback reports success in
                // both cases.
                service?.reportRead()
                withContext(Dispatchers.Main) {
                    markMessageRead(callback)
                }
            }
        } else callback(Result.success(Unit))
    }

    override fun initIMKit(config: IMKitConfig, callback: (Result<Boolean>) -> Unit) {
        // A second call does not reinitialize; it logs and reports true.
        if (IMKit.isInitialized()) {
            Logger.e("already init!")
            callback(Result.success(true))
            return
        }
        val context = AppContext.context
        // Create the database singleton once
        if (DatabaseManager.getInstance() == null) {
            synchronized(DatabaseManager) {
                if (DatabaseManager.getInstance() == null) {
                    DatabaseManager.setInstance(DatabaseManager(requireNotNull(context)))
                }
            }
        }
        scope.launch(CallbackExceptionHandler(callback)) {
            startKit(config, callback)
        }
    }

    override fun disposeChat(chatId: Long, callback: (Result<Boolean>) -> Unit) {
        if (IMKit.isInitialized()) {
            // The detail job is cancelled right away, before the launch. release runs only if the
            // session was cached, and the continuation reports either way.
            chatJobs[chatId]?.cancel()
            scope.launch {
                val service = chatCache[chatId]
                service?.release()
                withContext(Dispatchers.Main) {
                    DisposeChatContinuation(callback).run()
                }
            }
        } else {
            callback(Result.success(true))
        }
    }

    override fun delChat(chatId: Long, callback: (Result<Boolean>) -> Unit) {
        if (IMKit.isInitialized()) {
            scope.launch(CallbackExceptionHandler(callback)) {
                DelChatContinuation(chatId, callback).run()
            }
        } else {
            callback(Result.success(false))
        }
    }

    override fun subscribeChatList(callback: (Result<Unit>) -> Unit) {
        // Cancelling first keeps repeated calls from stacking collectors. Success is reported at
        // once, before the new subscription has started.
        chatListJob?.cancel()
        chatListJob = scope.launch { ChatListSubscription.subscribe() }
        callback(Result.success(Unit))
    }

    override fun logout(callback: (Result<Boolean>) -> Unit) {
        if (IMKit.isInitialized()) {
            scope.launch(CallbackExceptionHandler(callback)) {
                // The order is: stop the per-chat jobs and drop sessions, release the kit, yield,
                // then cancel the subscriptions.
                chatJobs.values.forEach { it.cancel() }
                chatJobs.clear()
                chatCache.clear()

                IMKit.getInstance().release()
                // The closed state is already dispatched to the connect-state collector on Main;
                // it reaches Dart before connectStateJob is cancelled.
                yield()

                chatListJob?.cancel()
                syncJob?.cancel()
                connectStateJob?.cancel()

                withContext(Dispatchers.Main) {
                    logoutDone(callback)
                }
            }
        } else {
            callback(Result.success(true))
        }
    }

    private suspend fun loadChat(chatId: Long): ChatService? {
        // A cache hit returns at once. A lookup that returns null is not stored, so a missing
        // session is looked up again on every call.
        chatCache[chatId]?.let { return it }
        val loaded = IMKit.getInstance().findSessionById(chatId)
        if (loaded != null) chatCache[chatId] = loaded
        return loaded
    }

    private fun launchConnectStateJob() {
        // Kept in connectStateJob so logout can cancel it.
        connectStateJob = scope.launch { ConnectStateSubscription.subscribe() }
    }

    private fun startSync() {
        // Launches the new-message subscription only if no sync job exists or the last one has
        // finished, and only while the kit is initialized. This stops duplicate collectors from
        // running.
        val current = syncJob
        if ((current == null || !current.isActive) && IMKit.isInitialized()) {
            syncJob = scope.launch { NewMessageSubscription.subscribe() }
        }
    }

    private suspend fun startKit(
        config: IMKitConfig,
        callback: (Result<Boolean>) -> Unit,
    ) {
        // Without a device id the one from the collected params is used
        val paramConfig = if (config.did == "") {
            val params = Params.collectParams()
            val did = params["did"]
            // When params has no "did" entry, the device id stays empty.
            config.withDid(did ?: "")
        } else {
            config
        }
        // The third argument is the current time in milliseconds as a string. IMUserInfo gets
        // imUid, appUid, imUid as a string, and two empty strings. logLevel is converted with
        // toInt().
        val kitConfig = KitConfig(
            paramConfig.appid,
            paramConfig.did,
            System.currentTimeMillis().toString(),
            IMUserInfo(
                paramConfig.imUid, paramConfig.appUid, paramConfig.imUid.toString(), "", ""
            ),
            RegisterConfig(paramConfig.registerUrl),
            logLevel = paramConfig.logLevel.toInt(),
        )
        // The kit is given this handler's access-point fetcher and chat creator along with the
        // config.
        val initResult = IMKit.initEnv(
            kitConfig,
            GhostAccessPointFetcher(),
            GhostChatCreator()
        )
        // The callback gets the success flag once; an error is only logged after it.
        withContext(Dispatchers.Main) {
            // A failed init reports false before the error is logged. The subscriptions below are
            // then skipped.
            callback(Result.success(initResult.success))
            if (initResult is InitResult.Error) {
                Logger.e(initResult.exception) { initResult.message }
                return@withContext
            }
            // Give the kit a moment before refreshing and syncing
            delay(1000)
            // Both subscriptions start from Main after the delay, so startKit's coroutine stays
            // suspended for that second. A logout during the delay is not seen by these lines.
            launchConnectStateJob()
            startSync()
        }
    }

    private suspend fun logoutDone(callback: (Result<Boolean>) -> Unit) {
        // Always reports true. It is reached only after the subscriptions are cancelled.
        callback(Result.success(true))
    }

    private suspend fun markMessageRead(callback: (Result<Unit>) -> Unit) {
        // Always reports Unit. It runs after reportRead, or after nothing if there was no session.
        callback(Result.success(Unit))
    }

    private suspend fun openChat(service: ChatService?, callback: (Result<ChatSession>) -> Unit) {
        // With a session, the callback gets its ChatSession form. With none, it gets a failure
        // with "no chatId" instead of a null session.
        service?.let {
            callback(Result.success(it.toChatSession()))
        }?:run {
            callback(Result.failure(IllegalStateException("no chatId")))
        }
    }

    private suspend fun resend(msg: IMMessage, callback: (Result<IMMessage?>) -> Unit) {
        val service = loadChat(msg.chatId)
        // Sending and the callback both run on Main. The caller's message is converted back to the
        // local type and sent through the session.
        withContext(Dispatchers.Main) {
            if (service == null) {
                // A message whose chat cannot be found reports success(null), not a failure.
                callback(Result.success(null))
            } else {
                val imMessage = msg.toLocalMessage()
                val sentMessage = service.sendMessage(imMessage)
                callback(Result.success(sentMessage.toImMessage()))
            }
        }
    }

    private suspend fun sendMessage(
        chatService: ChatService?,
        content: String,
        clientMessageId: Long,
        type: ChatSessionType,
        callback: (Result<IMMessage?>) -> Unit
    ) {
        if (chatService != null) {
            // Builds the message with sending set to false, sends it, and reports the message that
            // the session returns rather than the one it was given.
            val chatMessage =
                chatService.obtainMessage(content, clientMessageId, false, type.toLocalType())
            val sentMessage = chatService.sendMessage(chatMessage)
            callback(Result.success(sentMessage.toImMessage()))
        } else {
            callback(Result.success(null))
        }
    }
}
