package config

object DefaultConfigHolder {
    /**
     * Created once, on first access to the object, and shared by every caller.
     */
    private val config = io.ktor.utils.io.pool.ByteBufferPool(2048, 4098)

    // Provide a public getter to access the configuration
    fun getConfig(): io.ktor.utils.io.pool.ByteBufferPool {
        return config
    }
}
