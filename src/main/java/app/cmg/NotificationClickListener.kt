/*
 * Click handler for an in-app notification. Kind 1 opens the intent that CmgActions builds from
 * the notification's response, when there is a response and an intent results, and then closes the
 * notification. Kind 0 and every other value only close it.
 */
package app.cmg

import android.view.View
import cmg.core.internal.CmgActions
import com.belmenix.cmg.InAppNotification

/**
 * @param kind how view handle click
 */
class NotificationClickListener(
    val notification: InAppNotification,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        with(notification) {
            when (kind) {
                0 -> finish()
                // opens the notification's target, then closes
                1 -> {
                    response?.let {
                        val intent = CmgActions.buildActionIntent(this, it)
                        if (null != intent) {
                            startActivity(intent)
                        }
                    }
                    finish()
                }
                else -> finish()
            }
        }
    }

}
