package config

object DefaultConfigHolder {
    /**
     * Created once, on first access to the object, and shared by every caller.
     */
    private val config = I7.b_2(2048, 4098)

    // Provide a public getter to access the configuration
    fun getConfig(): I7.b_2 {
        return config
    }
}
