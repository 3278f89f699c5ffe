// Stand-in for two SDKs' task helpers that the decompiler put in one renamed package, tasks: the FlutterFire plugin's task calls, and the viewability SDK's task executor with its session tasks.
@file:Suppress("unused")

package tasks

import com.google.android.gms.tasks.TaskCompletionSource

class PluginTasks {
    companion object {
        @JvmStatic
        fun run(plugin: PluginTasks, task: TaskCompletionSource<*>) {}

        @JvmStatic
        fun runWithArguments(plugin: PluginTasks, arguments: Map<*, *>, task: TaskCompletionSource<*>) {}
    }
}
