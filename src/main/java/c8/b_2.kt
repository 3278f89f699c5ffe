package c8

public class b_2 : a_2() {
    /**
     * Each thread gets its own Random, so threads never share one seed.
     */
    private val c = object : ThreadLocal<java.util.Random>() {
        override fun initialValue(): java.util.Random = java.util.Random()
    }

    override fun k(): java.util.Random = c.get()
}
