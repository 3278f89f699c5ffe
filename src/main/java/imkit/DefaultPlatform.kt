package imkit

import storage.Storage
import java.util.UUID

/**
 * Android 平台 SPI 实现
 *
 * 提供 Android 平台特定的能力实现
 */
internal class DefaultPlatform internal constructor() : Platform {
    @get:JvmName("lazyStorage")
    private val storage: Storage by lazy {
        Storage()
    }

    override fun getStorage(): Storage = storage

    /**
     * Clearing the sign bit keeps the ID within 0..Long.MAX_VALUE, so its string form never starts
     * with '-'.
     */
    override fun getRandomId(): Long {
        // Android 平台使用 UUID
        return UUID.randomUUID().mostSignificantBits and 0x7FFFFFFFFFFFFFFFL
    }

    override fun isEnabled(): Boolean? {
        return true
    }
}
