/*
 * Defines the platform capabilities the SDK needs, with a holder that lazily creates one
 * DefaultPlatform.
 */
package imkit

import storage.Storage

/**
 * 统一的 SPI 接口
 */
interface Platform {
    fun getStorage(): Storage
    
    fun getRandomId(): Long
    
    fun isEnabled(): Boolean?

    /**
     * 平台持有者
     */
    companion object PlatformHolder {
        private val platform: Platform by lazy { DefaultPlatform() }

        fun getInstance(): Platform = platform
    }
}
