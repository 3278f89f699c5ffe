/*
 * Abstracts the millisecond clock behind a global, replaceable holder that starts as
 * SystemTimeSource. IMKit.initEnv sets it back to that.
 */
package imkit

/**
 * 时间源接口
 */
interface TimeSource {
    fun currentTimeMillis(): Long

    /**
     * 时间源持有者
     */
    companion object TimeSourceHolder {
        private var source: TimeSource = SystemTimeSource

        fun getSource(): TimeSource = source

        fun setSource(source: TimeSource) {
            this.source = source
        }
    }
}
