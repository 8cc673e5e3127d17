/*
 * Routes a job's extras Bundle to one of three background tasks by its "ACTION" string and runs
 * each on one shared worker thread. handleTask returns true only when a task was handed to the
 * executor; a null bundle, "NOP", or an unrecognised action returns false with nothing queued.
 */
package app.cmg.task

import android.app.job.JobParameters
import android.content.Context
import android.os.Bundle
import android.util.Log
import app.cmg2.DownloadMessageTask
import app.cmg2.JobCallback
import app.cmg2.RegisterTask
import app.cmg2.UnregisterTask
import app.multi.MiscUtils
import app.thread.NamedThreadFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object TaskHandler {

    private const val LOG_TAG = "acme.cmg.TaskHandler"
    private const val ACTION_REGISTER = "com.belmenix.cmg.register"
    private const val ACTION_UNREGISTER = "com.belmenix.cmg.unregister"
    private const val ACTION_MESSAGE = "com.belmenix.cmg.downloadMessage"

    /**
     * A fixed pool of one thread, so queued register, unregister and download tasks run one at a
     * time in submission order.
     */
    @JvmField
    val executor: ExecutorService = Executors.newFixedThreadPool(1, NamedThreadFactory("CmgTaskHandlerThread", 1))

    fun handleTask(context: Context, params: Bundle?, callback: JobCallback, jobParameters: JobParameters): Boolean {
        if (params == null) {
            return false
        }
        // A missing key yields "NOP"; if reading throws, the fallback "" matches no branch and
        // ends at false.
        val action = kotlin.runCatching { params.getString("ACTION", "NOP") }.getOrDefault("")
        val message = "handleTask: $action"
        if (MiscUtils.debugEnabled) {
            Log.d(LOG_TAG, message)
        }
        when (action) {
            "NOP" -> {
                /*no op*/
            }
            ACTION_REGISTER -> {
                executor.execute(RegisterTask(context, callback, jobParameters))
                return true
            }
            ACTION_UNREGISTER -> {
                executor.execute(UnregisterTask(context, callback, jobParameters))
                return true
            }
            ACTION_MESSAGE -> {
                // Missing "fetch" or "message_id" values reach the task as empty strings, never
                // null.
                val fetch = params.getString("fetch").orEmpty()
                val messageId = params.getString("message_id").orEmpty()
                executor.execute(DownloadMessageTask(context, fetch, messageId, callback, jobParameters))
                return true
            }
        }
        // Reached for "NOP" and for any unknown action.
        return false
    }
}
