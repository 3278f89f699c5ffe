/*
 * Builds process records for this app's running processes from ActivityManager. getCurrentProcess
 * looks up the current pid among the getAppProcesses results. If none matches, it falls back to a
 * record built from the OS process name.
 */
package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import c4.F_2

/**
 * 进程相关工具方法
 */
object ProcessHelper {

    /**
     * 获取当前进程信息
     */
    fun getCurrentProcess(context: Context): F_2.e_2.d_2.a_2.c_2 {
        val currentPid = Process.myPid()
        // Compares each entry's c() with Process.myPid(); if none matches, the fallback record has
        // importance 0 and isCurrentProcess false.
        return getAppProcesses(context).firstOrNull { it.c() == currentPid }
            ?: createProcessInfo(
                processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Process.myProcessName exists only from API 33; older versions use
                    // Application.getProcessName, with an empty name if that returns null.
                    Process.myProcessName()
                } else {
                    Application.getProcessName() ?: ""
                },
                pid = currentPid,
                importance = 0
            )
    }

    /**
     * 获取与本应用同 uid 的所有进程
     */
    fun getAppProcesses(context: Context): List<F_2.e_2.d_2.a_2.c_2> {
        val uid = context.applicationInfo.uid
        // Only the entry whose name equals applicationInfo.processName gets isCurrentProcess true,
        // whichever process makes the call.
        val currentProcessName = context.applicationInfo.processName
        // A missing service or a null process list yields an empty list.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val runningProcesses = activityManager?.runningAppProcesses ?: emptyList()
        return runningProcesses.filterNotNull()
            .filter { it.uid == uid }
            .map {
                createProcessInfo(
                    processName = it.processName,
                    pid = it.pid,
                    importance = it.importance,
                    isCurrentProcess = it.processName == currentProcessName,
                )
            }
    }

    private fun createProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isCurrentProcess: Boolean = false,
    ): F_2.e_2.d_2.a_2.c_2 {
        val builder = F_2.e_2.d_2.a_2.c_2.a()
        builder.e(processName)
        builder.d(pid)
        builder.c(importance)
        builder.b(isCurrentProcess)
        return builder.a()
    }
}
