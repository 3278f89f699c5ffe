package imkit

import chat.ChatCreator
import chat.ChatManager
import chat.model.ChatSession
import com.solrania.plugin.chat.GhostAccessPointFetcher
import com.solrania.plugin.chat.GhostChatCreator
import com.mellalix.im.kit.proto.Chat
import com.mellalix.im.kit.proto.IMUserInfo
import com.mellalix.im.kit.proto.Message
import app.network.receive.ConnectionState
import connection.Registrar
import core.DatabaseRegistry
import database.DatabaseMissingException
import app.database.DatabaseProvider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.DefaultLogger
import log.Logger
import manager.DefaultChatManager
import model.ChatMessage
import model.ChatSummary
import model.MessageConverter
import network.AccessPointFetcher
import app.network.NetworkManager
import result.InitResult

/**
 * IM SDK 主类
 */
class IMKit private constructor() {
    companion object {
        /** 是否已初始化 */
        private var initialized = false

        /** 日志 */
        private var logger: Logger = DefaultLogger

        private val instance by lazy { IMKit() }

        /**
         * 获取 IMKit 单例
         */
        fun getInstance(): IMKit = instance

        /**
         * 设置 SDK 配置
         */
        fun setConfig(kit: IMKit, config: KitConfig) {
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
        fun getLogger(): Logger = logger

        /**
         * 初始化环境
         *
         * 依次初始化数据库、网络和会话管理器
         */
        suspend fun initEnv(
            config: KitConfig,
            impl: GhostAccessPointFetcher,
            chatCreator: GhostChatCreator
        ) = withContext(k8.Z_2.b()) {
            // Order matters: the fetcher, the chat creator and the config are set before the
            // database and network steps that read them.
            TimeSource.setSource(SystemTimeSource)
            AccessPointFetcher.impl = impl
            ChatCreator.setDefault(chatCreator)
            setConfig(instance, config)
            // Logged with the previous logger; config.logger replaces it only on the next line,
            // and a null keeps the current one.
            getLogger().log("IMKit", "initEnv")
            setLogger(config.logger ?: getLogger())
            getLogger().setLevel(config.logLevel)
            instance.setUserInfo(config.userInfo)

            val uid = config.userInfo.uid

            // Throws before anything is opened, but the config, logger and user info above are
            // already applied.
            if (DatabaseProvider.getHolder() == null) {
                throw DatabaseMissingException()
            }
            val holder = requireNotNull(DatabaseProvider.getHolder())
            DatabaseRegistry.holder = holder
            // The database is opened per user, keyed by this uid.
            holder.open(uid)
            getLogger().info("holder ${DatabaseRegistry.holder.describe()}")
            DatabaseRegistry.holder.getStore().prepare()
            getLogger().info("initDataBase end")
            // Marked initialized once the store is prepared and before the network starts, so a
            // network failure leaves the flag set.
            markInitialized()

            val registerConfig = config.registerConfig
            NetworkManager.setConfig(registerConfig)
            getLogger().debug("initNetwork start register", null)
            // Uses the same fetcher assigned at the top of this function.
            NetworkManager.setRegistrar(Registrar(registerConfig, AccessPointFetcher.impl))
            NetworkManager.getInstance().start()
            getLogger().info("initNetwork end")
            // Runs after start() because the manager is built on the started connection.
            instance.setSessionManager(DefaultChatManager(NetworkManager.getInstance().getConnection()))
            getLogger().info("initChatManager end")
            InitResult.Success
        }
    }

    private lateinit var config: KitConfig

    private var userInfo: IMUserInfo? = null

    private val state by lazy { ConnectionStateHolder.create() }

    private val messageChannel = MutableSharedFlow<ChatMessage>()

    private var sessionManager: ChatManager? = null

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
    suspend fun findSession(chat: Chat): ChatSession? {
        val current = getCurrentSession()
        // Reuses the active session when the chat ids match, without asking the manager.
        if (current?.getChat()?.chatId == chat.chatId) {
            return getCurrentSession()
        }
        // Null until initEnv has installed a session manager.
        return sessionManager?.getOrCreateSession(chat)
    }

    /**
     * 获取当前活动会话
     */
    fun getCurrentSession(): ChatSession? {
        return sessionManager?.getCurrentSession()
    }

    /**
     * 删除会话
     *
     * @param chatId 会话 ID
     * @return 是否删除成功
     */
    suspend fun delChatSession(chatId: Long): Boolean {
        return sessionManager?.deleteSession(chatId) ?: false
    }

    /**
     * 根据 ID 查找会话
     *
     * @param chatId 会话 ID
     * @return 会话，如果不存在则返回 null
     */
    suspend fun findSessionById(chatId: Long): ChatSession? {
        val current = getCurrentSession()
        if (current?.getChat()?.chatId == chatId) {
            return getCurrentSession()
        }
        return sessionManager?.getSession(chatId)
    }

    /**
     * 设置会话管理器
     */
    internal fun setSessionManager(manager: DefaultChatManager) {
        sessionManager = manager
    }

    /**
     * 获取会话管理器
     */
    fun getSessionManager(): ChatManager? {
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
    fun getMessageChannel(): MutableSharedFlow<ChatMessage> {
        return messageChannel
    }

    /**
     * 获取会话列表流
     *
     * 需要 [setSessionManager] 初始化
     */
    fun getSessionList(): n8.C_2<List<ChatSummary>>? {
        return sessionManager?.getSessionList()
    }

    /**
     * 获取连接状态流
     */
    fun getStateFlow(): n8.y_2<ConnectionState> {
        return state
    }

    /**
     * 接收消息
     *
     * 为消息转换并发送到消息通道
     */
    fun onReceiveMessage(chatMessage: Message) {
        // messageChannel has no replay or buffer, so emit suspends until every subscriber takes
        // the message, and drops it when nobody is collecting.
        NetworkManager.getInstance().getScope().launch(k8.n_2.b()) {
            getMessageChannel().emit(MessageConverter.convert(chatMessage, false))
        }
    }

    /**
     * 释放资源
     */
    suspend fun release() {
        // The flag is cleared first; the session manager is released before the network, and the
        // database last.
        initialized = false
        sessionManager?.release()
        sessionManager = null
        NetworkManager.getInstance().release()
        DatabaseRegistry.holder.release()
        userInfo = null
    }

    /**
     * 获取只读消息流
     */
    fun getMessageFlow(): n8.C_2<ChatMessage> {
        // Read-only view of messageChannel; collectors see the same emissions.
        return messageChannel.asSharedFlow()
    }
}
