package com.solrania.plugin.chat

import chat.ChatService
import com.mellalix.im.kit.proto.IMUserInfo
import imkit.IMKit
import imkit.KitConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import chat.model.IMMessage
import app.mellalix.Params
import app.network.RegisterConfig
import result.InitResult
import util.Logger
import util.toChatType
import util.toIMMessage
import util.toImMessage
import util.toSession

class ChatHandler {
    /**
     * Callback for results nobody acts on. getOrNull never rethrows, so a failed result is dropped
     * without an error.
     */
    private object ResultIgnoreCallback : (Result<Unit>) -> Unit {
        override fun invoke(p1: Result<Unit>) {
            p1.getOrNull()
        }
    }

    /**
     * SupervisorJob lets one failing child coroutine end without cancelling the others. The scope
     * is built on first use.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Default + SupervisorJob())
    }

    private suspend fun initIMKit(
        config: ImKitConfig,
        tx: (Result<Boolean>) -> Unit,
    ) {
        // Without a device id the one from the collected params is used
        val paramConfig = if (config.did == "") {
            val params = Params.collectParams()
            val did = params["did"]
            config.withDid(did ?: "")
        } else {
            config
        }
        val kitConfig = KitConfig(
            paramConfig.appid,
            paramConfig.did,
            System.currentTimeMillis().toString(),
            IMUserInfo(
                paramConfig.imUid, paramConfig.appUid, paramConfig.imUid.toString(), "", ""
            ),
            RegisterConfig(paramConfig.registerUrl),
            paramConfig.logLevel.toInt(),
        )
        val initResult = IMKit.IMKitHolder.initialize(
            kitConfig,
            GhostAccessPointFetcher(),
            GhostChatCreator()
        )
        // The callback always gets the success flag before any error is rethrown, so it fires
        // exactly once even when initialization fails.
        withContext(Dispatchers.Main) {
            tx(Result.success(initResult.success))
            if (initResult is InitResult.Error) {
                Logger.error(initResult.exception) { initResult.message }
                throw initResult.exception
            }
            // Give the kit a moment before refreshing and syncing
            delay(1000)
            launchRefresh()
            startSync()
        }
    }

    private suspend fun logout(tx: (Result<Boolean>) -> Unit) {
        tx(Result.success(true))
    }

    private suspend fun markMessageRead(tx: (Result<Unit>) -> Unit) {
        tx(Result.success(Unit))
    }

    /**
     * A missing service is reported as a failure here. The send paths report it as a successful
     * null instead.
     */
    private suspend fun openChat(cs: ChatService?, tx: (Result<ChatSession>) -> Unit) {
        cs?.let {
            tx(Result.success(it.toSession()))
        }?:run {
            tx(Result.failure(IllegalStateException("no chatId")))
        }
    }

    private suspend fun reSendMessage(msg: ImMessage, tx: (Result<ImMessage?>) -> Unit) {
        // The lookup runs on the caller's dispatcher; only the send and the callback switch to
        // Main.
        val cs = getOnFetchChatHandle(msg.chatId)
        withContext(Dispatchers.Main) {
            if (cs == null) {
                tx(Result.success(null))
            } else {
                val imMessage = msg.toIMMessage()
                val sentMessage = cs.send(imMessage)
                tx(Result.success(sentMessage.toImMessage()))
            }
        }
    }

    private suspend fun sendMessage(
        chatService: ChatService?,
        content: String,
        time: Long,
        type: ChatType,
        tx: (Result<ImMessage?>) -> Unit
    ) {
        // With no service nothing is sent, and the callback gets success(null), so callers must
        // treat null as not sent.
        if (chatService != null) {
            val chatMessage =
                chatService.createMessage(content, time, false, type.toChatType())
            val sentMessage = chatService.send(chatMessage)
            tx(Result.success(sentMessage.toImMessage()))
        } else {
            tx(Result.success(null))
        }
    }

    private suspend fun getMessageDetailResult(
        msgs: List<IMMessage>,
        tx: (Result<List<ImMessage>>) -> Unit
    ) {
        tx(Result.success(msgs.map { it.toImMessage() }))
    }

    private suspend fun updateMessageDetails(chatId: Long, msgs: List<IMMessage>) {
        // Skipped when chatApi is null, and the update's result is discarded.
        chatApi?.updateChatMessage(chatId, msgs.map { it.toImMessage() }, ResultIgnoreCallback)
    }
}
