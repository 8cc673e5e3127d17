package com.belmenix.cmg

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Bundle
import app.cmg.task.TaskHandler
import app.cmg2.JobCallback

/**
 * Runs the CMG tasks that PushUtils.scheduleTaskJob schedules (register, unregister, download a
 * message). TaskHandler runs each one on its own thread; the task reports back through
 * [JobCallback] when it is done, and the job is then finished.
 */
class CmgJobService : JobService(), JobCallback {

    override fun onStartJob(params: JobParameters): Boolean {
        val extras = Bundle(params.extras)
        // true keeps the job open until the task reports back
        return TaskHandler.handleTask(this, extras, this, params)
    }

    override fun onStopJob(params: JobParameters): Boolean = false

    override fun startJob(parameters: JobParameters) {
        jobFinished(parameters, false)
    }
}
