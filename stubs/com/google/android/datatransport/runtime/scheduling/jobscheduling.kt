// Stand-in for the Android datatransport runtime's job service (com.google.android.datatransport.runtime.scheduling.jobscheduling): a JobService whose jobs end at once.
@file:Suppress("unused")

package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService

class JobInfoSchedulerService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean = false

    override fun onStopJob(params: JobParameters): Boolean = false

    companion object {
        @JvmField
        var a: Int = 0
    }
}
