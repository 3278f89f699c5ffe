/*
 * Holds the SDK singleton, plus companion state shared by the whole process: an initialized flag
 * and a replaceable logger. initEnv runs on the IO dispatcher and works in order. It installs the
 * time source, access point fetcher and chat creator, then stores the config and user info. Next
 * it opens the per-uid database and starts the network connection, and finally installs a
 * ChatManager as the session manager. Session lookups, deletion, the session list and the message
 * listener all go through that manager, so they yield null or false until initEnv has finished.
 * Received messages are converted and emitted on a shared flow. release tears these pieces down in
 * reverse.
 */
package imkit

import app.manager.ChatCreator
import app.chat.api.SessionManager
import app.chat.api.ChatService
import app.chat.api.MessageListener
import chat.model.ChatSession
import chat.model.IMMessage
import chat.model.toIMMessage
import com.solrania.plugin.chat.GhostAccessPointFetcher
import com.solrania.plugin.chat.GhostChatCreator
import com.mellalix.im.kit.proto.Chat
import com.mellalix.im.kit.proto.IMUserInfo
import com.mellalix.im.kit.proto.Message
import app.network.receive.ConnectionState
import app.network.receive.DefaultSessionCreator
import core.DatabaseRegistry
import database.DatabaseMissingException
import app.database.DatabaseProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.DefaultLogger
import log.Logger
import log.log
import app.chat.ChatManager
import app.network.AccessPointFetcher
import app.network.NetworkManager
import result.InitResult

/**
 * IM SDK 主类
 */
class IMKit private constructor() {
    companion object IMKitHolder {
        /** 是否已初始化 */
        private var initialized = false

        /** 日志 */
        private var logger: Logger = DefaultLogger

        /**
         * Created on first getInstance or initEnv call. The JvmName keeps the property's generated
         * getter from clashing with the getInstance() function on the JVM.
         */
        @get:JvmName("lazyInstance")
        private val instance by lazy { IMKit() }

        /**
         * 获取 IMKit 单例
         */
        @JvmStatic
        fun getInstance(): IMKit = instance

        fun isInitialized(): Boolean = initialized

        /**
         * 设置 SDK 配置
         */
        fun setConfig(kit: IMKit, config: KitConfig) {
            // config is lateinit, so getConfig throws UninitializedPropertyAccessException until
            // this has run.
            kit.config = config
        }

        internal fun markInitialized() {
            initialized = true
        }

        /**
         * 设置日志
         */
        fun setLogger(logger: Logger) {
            this.logger = logger
        }

        /**
         * 获取日志
         */
        @JvmStatic
        fun getLogger(): Logger = logger

        /**
         * 初始化环境
         *
         * 依次初始化数据库、网络和会话管理器
         */
        suspend fun initEnv(
            config: KitConfig,
            accessPointFetcher: GhostAccessPointFetcher,
            chatCreator: GhostChatCreator
        ): InitResult = withContext(Dispatchers.IO) {
            TimeSource.setSource(SystemTimeSource)
            AccessPointFetcher.AccessPointFetcherHolder.factory = accessPointFetcher
            ChatCreator.setDefault(chatCreator)
            setConfig(instance, config)
            // This line still goes to the previous logger. The next line swaps in config.logger,
            // or keeps the current one when it is null.
            getLogger().log("IMKit", "initEnv")
            setLogger(config.logger ?: getLogger())
            getLogger().setLevel(config.logLevel)
            instance.setUserInfo(config.userInfo)

            val uid = config.userInfo.uid

            // Fails the whole initEnv with DatabaseMissingException when no database holder has
            // been registered beforehand.
            if (DatabaseProvider.getHolder() == null) {
                throw DatabaseMissingException()
            }
            val holder = requireNotNull(DatabaseProvider.getHolder())
            DatabaseRegistry.holder = holder
            holder.createDatabase(uid)
            getLogger().info("holder ${DatabaseRegistry.holder}")
            // Runs against the fresh per-uid database before the network starts, so it finishes
            // before any new traffic arrives.
            DatabaseRegistry.holder.getMessageQueries().changeMessageStateToFailed()
            getLogger().info("initDataBase end")
            // Set once the database is ready but before network setup. If a later step throws,
            // isInitialized still reports true.
            markInitialized()

            val registerConfig = config.registerConfig
            NetworkManager.setConfig(registerConfig)
            getLogger().debug("initNetwork start register", null)
            // The !! does not throw here, because the factory was assigned from a non-null
            // parameter at the start of initEnv.
            NetworkManager.setSessionCreator(DefaultSessionCreator(registerConfig, AccessPointFetcher.AccessPointFetcherHolder.factory!!))
            NetworkManager.manager.startConnect()
            getLogger().info("initNetwork end")
            // The ChatManager is built on the network client only after startConnect, so it shares
            // that connection.
            instance.setSessionManager(ChatManager(NetworkManager.manager.client))
            getLogger().info("initChatManager end")
            InitResult.Success
        }
    }

    private lateinit var config: KitConfig

    private var userInfo: IMUserInfo? = null

    /**
     * Starts as idle. Nothing in this class writes to it, and getStateFlow hands out the mutable
     * flow so other code can set it.
     */
    private val state by lazy { MutableStateFlow(ConnectionState.idle) }

    /**
     * No replay and no buffer. emit suspends until every current subscriber has taken the value,
     * and a value emitted with no subscribers is lost.
     */
    private val messageChannel = MutableSharedFlow<IMMessage>()

    private var sessionManager: SessionManager? = null

    /**
     * 获取 SDK 配置
     */
    fun getConfig(): KitConfig {
        return config
    }

    /**
     * 查找或创建会话
     *
     * @param chat 会话信息
     * @return 会话，如果不存在则创建
     */
    suspend fun findSession(chat: Chat): ChatService? {
        val current = getCurrentSession()
        // Reuses the active session when its chat id matches; for example, active chatId 5 and
        // chat.chatId 5 returns it. Otherwise the manager creates one, or the result is null when
        // there is no manager.
        if (current?.currentChat()?.chatId == chat.chatId) {
            return getCurrentSession()
        }
        return sessionManager?.createChat(chat)
    }

    /**
     * 获取当前活动会话
     */
    fun getCurrentSession(): ChatService? {
        return sessionManager?.getCurrentSession()
    }

    /**
     * 删除会话
     *
     * @param chatId 会话 ID
     * @return 是否删除成功
     */
    suspend fun delChatSession(chatId: Long): Boolean {
        // Returns false when initEnv has not yet installed a session manager.
        return sessionManager?.delChatSession(chatId) ?: false
    }

    /**
     * 根据 ID 查找会话
     *
     * @param chatId 会话 ID
     * @return 会话，如果不存在则返回 null
     */
    suspend fun findSessionById(chatId: Long): ChatService? {
        val current = getCurrentSession()
        if (current?.currentChat()?.chatId == chatId) {
            return getCurrentSession()
        }
        // Falls back to the manager's lookup by id when the active session is for another chat.
        return sessionManager?.fetchChat(chatId)
    }

    /**
     * 设置会话管理器
     */
    internal fun setSessionManager(manager: ChatManager) {
        sessionManager = manager
    }

    /**
     * 获取会话管理器
     */
    fun getSessionManager(): SessionManager? {
        return sessionManager
    }

    /**
     * 获取当前用户信息
     */
    fun getUserInfo(): IMUserInfo? {
        return userInfo
    }

    /**
     * 设置用户信息（内部初始化用）
     */
    private fun setUserInfo(value: IMUserInfo) {
        userInfo = value
    }

    /**
     * 获取消息流
     */
    fun getMessageChannel(): MutableSharedFlow<IMMessage> {
        return messageChannel
    }

    /**
     * Where chat handles report deletes, reads, not-friend answers and failed sends: the session
     * manager.
     */
    fun getMessageListener(): MessageListener? = sessionManager

    /**
     * 获取会话列表流
     *
     * 需要 [setSessionManager] 初始化
     */
    fun getSessionList(): SharedFlow<List<ChatSession>>? {
        return sessionManager?.observeSessionFlow()
    }

    /**
     * 获取连接状态流
     */
    fun getStateFlow(): MutableStateFlow<ConnectionState> {
        return state
    }

    /**
     * 接收消息
     *
     * 为消息转换并发送到消息通道
     */
    fun onReceiveMessage(chatMessage: Message) {
        // Emits on the network manager's scope, so the caller does not suspend. It relies on
        // NetworkManager being set up by initEnv.
        NetworkManager.manager.getScope.launch(Dispatchers.Default) {
            getMessageChannel().emit(chatMessage.toIMMessage(false))
        }
    }

    /**
     * 释放资源
     */
    suspend fun release() {
        // The flag is cleared first. Next come the session manager, the network and the database,
        // and the user info is dropped last; a later initEnv rebuilds all of them.
        initialized = false
        sessionManager?.release()
        sessionManager = null
        NetworkManager.manager.release()
        DatabaseRegistry.holder.release()
        userInfo = null
    }

    /**
     * 获取只读消息流
     */
    fun getMessageFlow(): SharedFlow<IMMessage> {
        // A read-only view of the same flow that getMessageChannel exposes mutably.
        return messageChannel.asSharedFlow()
    }
}
