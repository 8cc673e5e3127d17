package cmg.core.internal.scheduling

import android.content.Context
import app.cmg.CmgNotificationBuilder
import com.belmenix.cmg.scheduler.Scheduler

/**
 * Shows a scheduled CMG message when its alarm fires (AlarmReceiver posts it to the scheduler's
 * thread): the message goes through the same path as one that has just arrived.
 */
class ActivationTask(
    private val scheduler: Scheduler,
    private val context: Context,
    private val response: Scheduler.AnalyticsCmgResponse,
) : Runnable {
    override fun run() {
        CmgNotificationBuilder.showNotification(context, response.cmgResponse, response.analyticsData)
    }
}
