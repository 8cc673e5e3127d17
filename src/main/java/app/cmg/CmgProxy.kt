package app.cmg

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.concurrency.CmgPrefs as PrefsAgent
import app.multi.MiscUtils
import app.support.Helpers
import app.thread.NamedThreadFactory
import com.belmenix.cmg.CMG
import com.belmenix.cmg.model.CmgResponse
import com.belmenix.playnow.api.PlayNowApi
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

    val registrationListeners: CopyOnWriteArraySet<RegistrationListener> = CopyOnWriteArraySet()

    val messageListeners: CopyOnWriteArraySet<MessageListener> = CopyOnWriteArraySet()

    /** Told about each CMG message that arrives. */
    interface MessageListener {
        fun onMessageReceived(response: CmgResponse)
    }

    /** Told about the extra data that a CMG message carries for the app. */
    interface RegistrationListener {
        fun onExtraDataReceived(extraData: Map<String, String>)
    }

    /** The app session that CMG messages are checked against (the active profile). */
    class MessagingSession(val playNowApi: PlayNowApi)

    /** Set when the CMG client is set up (CmgDefinition); null until then. */
    @Volatile
    var messagingSession: MessagingSession? = null

    /**
     * A single thread runs listener callbacks one at a time, in submission order, off the caller's
     * thread.
     */
    val dispatchExecutor: ExecutorService =
        Executors.newFixedThreadPool(1, NamedThreadFactory("CmgProxyThread", 1))

    /** The same single thread runs the message and registration listeners. */
    val executor: ExecutorService
        get() = dispatchExecutor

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
