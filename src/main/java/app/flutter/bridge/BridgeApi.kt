/*
 * Declares the native operations the Flutter side can call and wires each one to its own
 * BasicMessageChannel. setUp builds one channel per operation on the given messenger, all sharing
 * one StandardMessageCodec. It attaches a handler adapter whose kind picks the api method, and
 * passing null for api detaches every handler instead. Calls arrive as lists of arguments and are
 * answered as lists, so the argument order in each message must match what the adapters unpack.
 */
package app.flutter.bridge

import codec.DecodeException
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.io.EOFException

/**
 * Each method has a matching channel in setUp; BridgeApiImpl provides the Android behaviour.
 */
interface BridgeApi {
    /**
     * The result is a LinkedHashMap, so its entries keep their insertion order when the codec
     * writes them back.
     */
    fun encode(params: Map<String, String>): LinkedHashMap<String, String>
    fun changeLanguage(language: String)
    fun log(level: BridgeLogLevel, message: String)
    fun logDir(): String
    fun resetIosDid()
    fun setParams(params: Map<String, String>)
    fun setSystemProxy(proxy: String)
    fun getFirstInstallMills(): Long
    /**
     * params may be null, value arrives as a Dart double, and immediate selects the delivery
     * priority in BridgeApiImpl.
     */
    fun report(event: String, params: Map<String, String>?, value: Double, immediate: Boolean)
    fun getAllParams(): LinkedHashMap<String, String>
    fun useTestApi(enable: Boolean)
    /**
     * The declared checked exceptions let Java callers catch decoding failures; on the channel
     * they are caught and replied as errors.
     */
    @Throws(DecodeException::class, EOFException::class)
    fun decrypt(encryptedBase64: String): String
    /**
     * Null when no proxy is known, otherwise a map with host and port entries.
     */
    fun getSystemProxy(): Map<String, String>?


    companion object {
        // Created on first use and then shared by every channel set up below.
        private val messageCodec: StandardMessageCodec by lazy { StandardMessageCodec() }
        fun bridgeApiCodec(): MessageCodec<Any?> {
            return messageCodec
        }

        // The handlers cast untyped message elements to generic types such as Map<String, String>,
        // which the compiler cannot check.
        @Suppress("UNCHECKED_CAST")
        fun setUp(
            binaryMessenger: BinaryMessenger, api: BridgeApi?
        ) {
            // Appended to every channel name. Each name must match the one used on the Dart side
            // exactly, or no handler receives the calls.
            val separatedMessageChannelSuffix = ""
            // The arguments are the messenger, the channel name, the shared codec, and a null task
            // queue, so the handler runs on the platform's main thread.
            val encodeChannel: BasicMessageChannel<Any?> = BasicMessageChannel(
                binaryMessenger, "dev.flutter.pigeon.solrania.YikeBaseApi.encode$separatedMessageChannelSuffix", bridgeApiCodec(), null
            )
            // With an api, ApiHandlerAdapter kind 0 calls encode. With null, the handler is
            // removed, so later messages on this channel are not dispatched.
            if (api != null) {
                encodeChannel.setMessageHandler(ApiHandlerAdapter(api, 0))
            } else {
                encodeChannel.setMessageHandler(null)
            }
            val decryptChannel: BasicMessageChannel<Any?> = BasicMessageChannel(
                binaryMessenger, "dev.flutter.pigeon.solrania.YikeBaseApi.decrypt$separatedMessageChannelSuffix", bridgeApiCodec(), null
            )
            if (api != null) {
                // BoolHandlerAdapter kind 0 is the decrypt branch.
                decryptChannel.setMessageHandler(BoolHandlerAdapter(api, 0))
            } else {
                decryptChannel.setMessageHandler(null)
            }
            val logChannel: BasicMessageChannel<Any?> = BasicMessageChannel(
                binaryMessenger, "dev.flutter.pigeon.solrania.YikeBaseApi.log$separatedMessageChannelSuffix", bridgeApiCodec(), null
            )
            if (api != null) {
                // ApiHandlerAdapter kind 1 maps the level code and calls log.
                logChannel.setMessageHandler(ApiHandlerAdapter(api, 1))
            } else {
                logChannel.setMessageHandler(null)
            }
            val logDirChannel: BasicMessageChannel<Any?> = BasicMessageChannel(
                binaryMessenger, "dev.flutter.pigeon.solrania.YikeBaseApi.logDir$separatedMessageChannelSuffix", bridgeApiCodec(), null
            )
            if (api != null) {
                // ResultHandlerAdapter is registered with kind 1 here, kind 2 for getSystemProxy
                // and kind 0 for resetIosDid.
                logDirChannel.setMessageHandler(ResultHandlerAdapter(api, 1))
            } else {
                logDirChannel.setMessageHandler(null)
            }
            val setParamsChannel: BasicMessageChannel<Any?> = BasicMessageChannel(
                binaryMessenger, "dev.flutter.pigeon.solrania.YikeBaseApi.setParams$separatedMessageChannelSuffix", bridgeApiCodec(), null
            )
            if (api != null) {
                // ParamsHandlerAdapter kind 1 is the setParams branch; further down, kind 2 serves
                // setSystemProxy and kind 0 serves getFirstInstallMills.
                setParamsChannel.setMessageHandler(ParamsHandlerAdapter(api, 1))
            } else {
                setParamsChannel.setMessageHandler(null)
            }
            val getAllParamsChannel: BasicMessageChannel<Any?> = BasicMessageChannel(
                binaryMessenger, "dev.flutter.pigeon.solrania.YikeBaseApi.getAllParams$separatedMessageChannelSuffix", bridgeApiCodec(), null
            )
            if (api != null) {
                // AllParamsHandlerAdapter kind 1 calls getAllParams; the report channel further
                // down uses kind 0.
                getAllParamsChannel.setMessageHandler(AllParamsHandlerAdapter(api, 1))
            } else {
                getAllParamsChannel.setMessageHandler(null)
            }
            val useTestApiChannel: BasicMessageChannel<Any?> = BasicMessageChannel(
                binaryMessenger, "dev.flutter.pigeon.solrania.YikeBaseApi.useTestApi$separatedMessageChannelSuffix", bridgeApiCodec(), null
            )
            if (api != null) {
                // BoolHandlerAdapter kind 1 forwards the flag to useTestApi.
                useTestApiChannel.setMessageHandler(BoolHandlerAdapter(api, 1))
            } else {
                useTestApiChannel.setMessageHandler(null)
            }
            val changeLanguageChannel: BasicMessageChannel<Any?> = BasicMessageChannel(
                binaryMessenger, "dev.flutter.pigeon.solrania.YikeBaseApi.changeLanguage$separatedMessageChannelSuffix", bridgeApiCodec(), null
            )
            if (api != null) {
                // Kind 2 reaches the else branch of ApiHandlerAdapter, which calls changeLanguage.
                changeLanguageChannel.setMessageHandler(ApiHandlerAdapter(api, 2))
            } else {
                changeLanguageChannel.setMessageHandler(null)
            }
            val getSystemProxyChannel: BasicMessageChannel<Any?> = BasicMessageChannel(
                binaryMessenger, "dev.flutter.pigeon.solrania.YikeBaseApi.getSystemProxy$separatedMessageChannelSuffix", bridgeApiCodec(), null
            )
            if (api != null) {
                getSystemProxyChannel.setMessageHandler(ResultHandlerAdapter(api, 2))
            } else {
                getSystemProxyChannel.setMessageHandler(null)
            }
            val setSystemProxyChannel: BasicMessageChannel<Any?> = BasicMessageChannel(
                binaryMessenger, "dev.flutter.pigeon.solrania.YikeBaseApi.setSystemProxy$separatedMessageChannelSuffix", bridgeApiCodec(), null
            )
            if (api != null) {
                setSystemProxyChannel.setMessageHandler(ParamsHandlerAdapter(api, 2))
            } else {
                setSystemProxyChannel.setMessageHandler(null)
            }
            val resetIosDidChannel: BasicMessageChannel<Any?> = BasicMessageChannel(
                binaryMessenger, "dev.flutter.pigeon.solrania.YikeBaseApi.resetIosDid$separatedMessageChannelSuffix", bridgeApiCodec(), null
            )
            if (api != null) {
                resetIosDidChannel.setMessageHandler(ResultHandlerAdapter(api, 0))
            } else {
                resetIosDidChannel.setMessageHandler(null)
            }
            val getFirstInstallMillsChannel: BasicMessageChannel<Any?> = BasicMessageChannel(
                binaryMessenger, "dev.flutter.pigeon.solrania.YikeBaseApi.getFirstInstallMills$separatedMessageChannelSuffix", bridgeApiCodec(), null
            )
            if (api != null) {
                getFirstInstallMillsChannel.setMessageHandler(ParamsHandlerAdapter(api, 0))
            } else {
                getFirstInstallMillsChannel.setMessageHandler(null)
            }
            val reportChannel: BasicMessageChannel<Any?> = BasicMessageChannel(
                binaryMessenger, "dev.flutter.pigeon.solrania.YikeBaseApi.report$separatedMessageChannelSuffix", bridgeApiCodec(), null
            )
            if (api != null) {
                // Kind 0 unpacks the four report arguments in the order event, params, value,
                // immediate.
                reportChannel.setMessageHandler(AllParamsHandlerAdapter(api, 0))
            } else {
                reportChannel.setMessageHandler(null)
            }
        }
    }
}
