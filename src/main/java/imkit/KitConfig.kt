package imkit

import com.mellalix.im.kit.proto.IMUserInfo
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import log.Logger
import app.network.RegisterConfig

/**
 * IM SDK 配置
 */
@Serializable
@SerialName("com.mellalix.im.kit.IMKitConfig")
data class KitConfig(
    val appid: String,
    val did: String,
    @SerialName("requestID")
    val requestId: String = Platform.getInstance().getRandomId().toString(),
    val userInfo: IMUserInfo,
    val registerConfig: RegisterConfig,
    @Contextual
    val logger: Logger? = null,
    val logLevel: Int = 0
)
