// Stand-in for SDKs' task helpers that the decompiler put in one renamed package, tasks: the FlutterFire plugin's task calls, the viewability SDK's task executor with its session tasks, and a task listener's completion call.
@file:Suppress("unused")

package tasks

import com.google.android.gms.tasks.TaskCompletionSource
import org.json.JSONObject
import session.ObserverRegistry

class PluginTasks {
    companion object {
        @JvmStatic
        fun run(plugin: PluginTasks, task: TaskCompletionSource<*>) {}

        @JvmStatic
        fun runWithArguments(plugin: PluginTasks, arguments: Map<*, *>, task: TaskCompletionSource<*>) {}
    }
}

/** Runs each task at once, on the caller's thread. */
class TaskExecutor {
    fun execute(task: Runnable) = task.run()
}

class TaskQueue {
    /** Keeps the view state last sent. */
    interface TaskHandler {
        fun getObject(): JSONObject?
        fun setObject(json: JSONObject?)
    }
}

/** Hands the view state to the named ad sessions. */
class AddSessionsTask(
    private val handler: TaskQueue.TaskHandler,
    private val sessions: Set<String>,
    private val json: JSONObject,
    private val timestamp: Long,
) : Runnable {
    override fun run() = sessions.forEach { ObserverRegistry.getInstance().find(it)?.publishViewState(json, timestamp) }
}

/** Hands the view state to the named ad sessions when it differs from the one last sent. */
class UpdateSessionsTask(
    private val handler: TaskQueue.TaskHandler,
    private val sessions: Set<String>,
    private val json: JSONObject,
    private val timestamp: Long,
) : Runnable {
    override fun run() {
        if (json.toString() == handler.getObject()?.toString()) return
        handler.setObject(json)
        sessions.forEach { ObserverRegistry.getInstance().find(it)?.publishViewState(json, timestamp) }
    }
}

class ClearSessionsTask(private val handler: TaskQueue.TaskHandler) : Runnable {
    override fun run() = handler.setObject(null)
}

class TaskCallbacks {
    interface Listener {
        companion object {
            @JvmStatic
            fun onTaskComplete(listener: Listener, task: com.google.android.gms.tasks.Task<*>) {}
        }
    }
}
