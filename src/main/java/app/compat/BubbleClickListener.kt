/*
 * Handles a click on the bubble view. When the view has a listener, it is used as the bubble
 * service: its pending intent is sent and the service is finished. Without a listener, the click
 * is only logged, and only when debug logging is on.
 */
package app.compat

import android.util.Log
import android.view.View
import com.belmenix.bubble.BubbleInfoView
import com.belmenix.bubble.ServiceBubble
import app.multi.MiscUtils

class BubbleClickListener(val owner: BubbleInfoView, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val listener = owner.listener
        if (listener != null) {
            // This cast throws if the listener is anything other than a ServiceBubble.
            val service = listener as ServiceBubble
            service.pendingIntent?.apply {
                try {
                    send()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // This runs whenever a pending intent exists, even if send threw.
                service.finishService(true)
            }
        } else if (MiscUtils.debugLogging) {
            Log.w("n7.cmg.BubbleInfo", "Listener not added, ignoring click event on bubble.")
        }
    }
}
