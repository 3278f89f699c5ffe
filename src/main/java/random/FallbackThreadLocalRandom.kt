package random

public class FallbackThreadLocalRandom : AbstractPlatformRandom() {
    /**
     * Each thread gets its own Random, so threads never share one seed.
     */
    private val implStorage = object : ThreadLocal<java.util.Random>() {
        override fun initialValue(): java.util.Random = java.util.Random()
    }

    override fun impl(): java.util.Random = implStorage.get()
}
