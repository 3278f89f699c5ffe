// Stand-in for an obfuscated Firebase Crashlytics package, c4: the crash report's process details (F_2.e_2.d_2.a_2.c_2 = CrashlyticsReport.Session.Event.Application.ProcessDetails) and its builder.
@file:Suppress("ClassName", "PackageName")

package c4

class F_2 {
    class e_2 {
        class d_2 {
            class a_2 {
                class c_2(
                    val processName: String,
                    private val pid: Int,
                    val importance: Int,
                    val defaultProcess: Boolean,
                ) {
                    fun c(): Int = pid

                    /** e name, d pid, c importance, b default process, a build. */
                    class Builder {
                        private var name = ""
                        private var pid = 0
                        private var importance = 0
                        private var defaultProcess = false

                        fun e(name: String) = apply { this.name = name }

                        fun d(pid: Int) = apply { this.pid = pid }

                        fun c(importance: Int) = apply { this.importance = importance }

                        fun b(defaultProcess: Boolean) = apply { this.defaultProcess = defaultProcess }

                        fun a() = c_2(name, pid, importance, defaultProcess)
                    }

                    companion object {
                        @JvmStatic
                        fun a() = Builder()
                    }
                }
            }
        }
    }
}
