package app.cmg

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.concurrency.CmgPrefs as PrefsAgent
import app.multi.MiscUtils
import app.support.Helpers
import app.thread.NamedThreadFactory
import com.belmenix.cmg.CMG
import com.belmenix.cmg.CMG.ACTION
import com.belmenix.cmg.CMG.STATUS
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Handles cmg events.
 */
object CmgProxy {

    var messageReceiver: Any? = null

    /**
     * CopyOnWriteArraySet lets listeners be added or removed while notifyStatusChanged iterates,
     * because the iteration works on a snapshot.
     */
    val statusListeners: CopyOnWriteArraySet<CMG.ActionListener> = CopyOnWriteArraySet()

    val registrationListeners: CopyOnWriteArraySet<Any> = CopyOnWriteArraySet()

    val messageListeners: CopyOnWriteArraySet<Any> = CopyOnWriteArraySet()

    /**
     * A single thread runs listener callbacks one at a time, in submission order, off the caller's
     * thread.
     */
    val dispatchExecutor: ExecutorService =
        Executors.newFixedThreadPool(1, NamedThreadFactory("CmgProxyThread", 1))

    /**
     * Notifies the status listeners that a status changed.
     */
    fun notifyStatusChanged(action: ACTION, status: STATUS, description: String) {
        val msg = "Status changed: $action with status: $status. Description: $description"
        if (MiscUtils.isDebugLogging) {
            Log.i("acme.cmg.CMGProxy", msg)
        }
        val it = statusListeners.iterator()
        while (it.hasNext()) {
            val listener = it.next()
            // Each listener gets its own task, so one that throws does not stop the others from
            // being dispatched.
            dispatchExecutor.execute {
                listener.onAction(action, status, description)
            }
        }
    }

    /**
     * Registers a device.
     */
    fun registerDevice(context: Context) {
        val token = PrefsAgent.getRegistrationId(context)
        val bundle = Bundle()
        // This action string selects registration handling in the scheduled job.
        bundle.putString("ACTION", "com.belmenix.cmg.register")
        bundle.putString("ID", token)
        Helpers.scheduleTaskJob(context, bundle)
    }

}
