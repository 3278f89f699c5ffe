package imkit

import android.annotation.SuppressLint
import android.content.Context

/**
 * 应用上下文持有者
 *
 * 提供全局 [Context]. 强引用 [Context].
 */
@SuppressLint("StaticFieldLeak")
object AppContext {
    /**
     * 全局上下文.
     */
    var context: Context? = null
}
