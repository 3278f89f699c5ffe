package com.solrania.plugin.chat

import app.database.DatabaseManager
import imkit.AppContext
import imkit.IMKit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import service.ChatService
import util.Logger
import util.toImMessage
import util.toLocalMessage
import util.toLocalType

internal class ChatHandler : ChatManager {

    /**
     * Every coroutine launched from this handler starts on the main dispatcher, and logout's
     * cancel calls stop the stored jobs within it.
     */
    private val scope by lazy {
        CoroutineScope(Dispatchers.Main + Job())
    }

    /**
     * Sessions are cached per chatId so repeated calls skip the IMKit lookup. Logout empties this
     * map.
     */
    private val chatCache by lazy { mutableMapOf<Long, ChatService>() }
    /**
     * Holds at most one message-detail job per chatId. Dispose and logout cancel jobs through it.
     */
    private val chatJobs by lazy { mutableMapOf<Long, Job>() }

    private var initJob: Job? = null
    private var syncJob: Job? = null
    private var refreshJob: Job? = null

    companion object {
        private var instance: ImKitApi? = null

        /**
         * Suspends until AppUidFetchContinuation completes the deferred. The continuation is built
         * on the main dispatcher.
         */
        suspend fun getAppUid(chatIds: List<Long>): Map<Long, String> {
            val result = CompletableDeferred<Map<Long, String>>()
            withContext(Dispatchers.Main) {
                AppUidFetchContinuation(chatIds, result)
            }
            return result.await()
        }
    }

    override fun sendMessage(
        chatId: Long,
        configId: String,
        businessId: Long,
        chatSessionType: ChatSessionType,
        callback: (Result<ImMessage?>) -> Unit
    ) {
        if (IMKit.isInitialized()) {
            scope.launch(CallbackExceptionHandler(callback)) {
                val service = loadChat(chatId)
                withContext(Dispatchers.Main) {
                    SendMessageCoroutine(service, configId, businessId, chatSessionType, callback)
                }
            }
        } else callback(Result.success(null))
    }

    override fun getMessageDetail(chatId: Long, callback: (Result<List<ImMessage>>) -> Unit) {
        // Before IMKit is initialized, this reports an empty list instead of an error.
        if (!IMKit.isInitialized()) return callback(Result.success(emptyList()))
        scope.launch(CallbackExceptionHandler(callback)) {
            val service = loadChat(chatId)
            if (service == null) {
                withContext(Dispatchers.Main) { MessageDetailEmptyContinuation(callback) }
            } else {
                // Cancel the earlier detail job for this chat before storing the new one, so one
                // chat never has two detail streams at once.
                chatJobs[chatId]?.cancel()
                chatJobs[chatId] = scope.launch(CallbackExceptionHandler(callback)) {
                    MessageDetailContinuation(service, callback, chatId)
                }
            }
        }
    }

    override fun changeMessageState(
        chatId: Long,
        message: ImMessage,
        callback: (Result<Unit>) -> Unit
    ) {
        if (IMKit.isInitialized()) {
            scope.launch {
                val service = loadChat(chatId) ?: return@launch
                val local = message.toLocalMessage()
                service.changeMessageState(local)
                withContext(Dispatchers.Main) {
                    ChangeMessageStateContinuation(callback)
                }
            }
        } else callback(Result.success(Unit))
    }

    override fun deleteMessage(chatId: Long, businessId: Long, callback: (Result<Boolean>) -> Unit) {
        if (IMKit.isInitialized()) {
            scope.launch {
                val service = loadChat(chatId) ?: return@launch
                val read = service.deleteMessage(businessId)
                withContext(Dispatchers.Main) {
                    DeleteMessageContinuation(callback, read)
                }
            }
        } else {
            callback(Result.success(false))
        }
    }


    override fun obtainMessage(
        chatId: Long,
        configId: String,
        businessId: Long,
        chatSessionType: ChatSessionType,
        isSessionReset: Boolean,
        callback: (Result<ImMessage>) -> Unit
    ) {
        // The callback takes a non-null ImMessage, so both the missing-session case and the
        // uninitialized case report a failure.
        if (IMKit.isInitialized()) {
            scope.launch(CallbackExceptionHandler(callback)) {
                val service = loadChat(chatId)
                if (service != null) {
                    val local = service.obtainMessage(
                        configId,
                        businessId,
                        isSessionReset,
                        chatSessionType.toLocalType()
                    )
                    callback(Result.success(local.toImMessage()))
                } else callback(Result.failure(IllegalStateException("no chatId")))
            }
        } else {
            callback(Result.failure(IllegalStateException("Kit not init")))
        }
    }

    override fun createChat(
        chatIds: List<Long>,
        option: ChatOption,
        callback: (Result<ChatSession?>) -> Unit
    ) {
        if (IMKit.isInitialized()) {
            scope.launch(CallbackExceptionHandler(callback)) {
                InitAppUidCoroutine(option, chatIds, callback, this@ChatHandler)
            }
        } else {
            callback(Result.success(null))
        }
    }

    override fun openChat(chatId: Long, callback: (Result<ChatSession?>) -> Unit) {
        scope.launch(CallbackExceptionHandler(callback)) {
            val service = loadChat(chatId)
            withContext(Dispatchers.Main) {
                OpenChatCoroutine(service, callback)
            }
        }
    }

    override fun reSendMessage(message: ImMessage, callback: (Result<ImMessage?>) -> Unit) {
        if (IMKit.isInitialized()) {
            scope.launch(CallbackExceptionHandler(callback)) {
                ReSendMessageCoroutine(this@ChatHandler, message, callback)
            }
        } else callback(Result.success(null))
    }

    override fun messageRead(message: ImMessage, callback: (Result<Unit>) -> Unit) {
        if (IMKit.isInitialized()) {
            scope.launch(CallbackExceptionHandler(callback)) {
                val service = loadChat(message.chatId)
                service?.markRead()
                withContext(Dispatchers.Main) {
                    MessageReadCoroutine(callback)
                }
            }
        }
    }

    override fun initIMKit(config: ImKitConfig, callback: (Result<Boolean>) -> Unit) {
        // A second init call leaves the existing kit and database as they are and still reports
        // success.
        if (IMKit.isInitialized()) {
            Logger.e("already init!")
            callback(Result.success(true))
            return
        }
        val context = AppContext.context
        // Create the database singleton once
        if (DatabaseManager.instance == null) {
            // The outer check skips the lock once the instance exists. The inner check stops two
            // callers that both saw null from each creating one.
            synchronized(DatabaseManager) {
                if (DatabaseManager.instance == null) {
                    DatabaseManager.instance = DatabaseManager(context)
                }
            }
        }
        scope.launch(CallbackExceptionHandler(callback)) {
            InitIMKitCoroutine(config, callback, this@ChatHandler)
        }
    }

    override fun disposeChat(chatId: Long, callback: (Result<Boolean>) -> Unit) {
        if (IMKit.isInitialized()) {
            // Cancel the detail job first, so it stops before the cached service is released.
            chatJobs[chatId]?.cancel()
            scope.launch {
                val service = chatCache[chatId]
                service?.release()
                withContext(Dispatchers.Main) {
                    DisposeChatContinuation(callback)
                }
            }
        } else {
            callback(Result.success(true))
        }
    }

    override fun delChat(chatId: Long, callback: (Result<Boolean>) -> Unit) {
        if (IMKit.isInitialized()) {
            scope.launch(CallbackExceptionHandler(callback)) {
                DelChatContinuation(chatId, callback)
            }
        } else {
            callback(Result.success(false))
        }
    }

    override fun subscribeChatList(callback: (Result<Unit>) -> Unit) {
        // Replace any earlier list subscription so only one is active.
        initJob?.cancel()
        initJob = scope.launch { ChatListSubscription() }
        // Success is reported right away, before the subscription coroutine has run.
        callback(Result.success(Unit))
    }

    override fun logout(callback: (Result<Boolean>) -> Unit) {
        if (IMKit.isInitialized()) {
            scope.launch(CallbackExceptionHandler(callback)) {
                // Jobs are cancelled and the maps cleared before IMKit is released. Later calls
                // then look sessions up again instead of reusing released ones.
                chatJobs.values.forEach { it.cancel() }
                chatJobs.clear()
                chatCache.clear()

                IMKit.getInstance().release()

                initJob?.cancel()
                syncJob?.cancel()
                refreshJob?.cancel()

                withContext(Dispatchers.Main) {
                    LogoutResultCoroutine(callback)
                }
            }
        } else {
            callback(Result.success(true))
        }
    }

    private suspend fun loadChat(chatId: Long): ChatService? {
        // A cached session is returned without asking IMKit.
        chatCache[chatId]?.let { return it }
        val loaded = IMKit.getInstance().findSessionById(chatId)
        // A null lookup is not cached, so a later call for the same chatId tries IMKit again.
        if (loaded != null) chatCache[chatId] = loaded
        return loaded
    }

    private fun launchRefresh() {
        // Kept in refreshJob so logout can cancel it.
        refreshJob = scope.launch { DictionaryLoadCoroutine() }
    }

    private fun startSync() {
        val current = syncJob
        // A new sync job starts only when none exists or the previous one has finished, so
        // repeated calls do not stack subscriptions.
        if ((current == null || !current.isActive) && IMKit.isInitialized()) {
            syncJob = scope.launch { NewMessageSubscription() }
        }
    }

}
