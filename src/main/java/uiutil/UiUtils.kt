package uiutil

import android.app.Activity
import android.view.View
import android.widget.Toast
import app.push.util.PushUtils
import com.belmenix.cmg.model.CmgResponse

/** Small UI helpers of MainActivity. */
object UiUtils {

    /**
     * Shown once after the app was restarted by a successful login (RestartAppAction puts the
     * "show_toast" extra). The root view is the activity's screen; the toast needs only its context.
     */
    @JvmStatic
    fun showToast(root: View, activity: Activity) {
        if (activity.isFinishing) return
        Toast.makeText(root.context, "Zalogowano pomyślnie", Toast.LENGTH_LONG).show()
    }

    /**
     * Reads back an in-app notification that CmgNotificationBuilder stored as the raw JSON of its
     * CMG response while the app was not running.
     */
    @JvmStatic
    fun decodeInAppNotification(rawJson: String): CmgResponse = PushUtils.parseCmgResponse(rawJson)
}
