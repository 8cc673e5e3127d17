package cmg.core.internal

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import app.push.util.PushUtils
import com.belmenix.cmg.ActivityDialog
import com.belmenix.cmg.model.ArgsMarket
import com.belmenix.cmg.model.ArgsShowActivity
import com.belmenix.cmg.model.ArgsShowUrl
import com.belmenix.cmg.model.CmgResponse
import java.util.Locale

/**
 * What a CMG message does when the user acts on it, chosen by its actionType: open a page
 * (SHOW_URL), the store page of an app (SHOW_MARKET), an activity (SHOW_ACTIVITY), the message
 * as a dialog (SHOW_DIALOG) or the app itself (any other type).
 */
object CmgActions {

    private const val TAG = "n7.cmg.CmgActions"
    private const val ACTION_SEND_SMS = "com.belmenix.cmg.sendSms"

    /** The intent that carries out the message's action; null when its arguments are missing. */
    @JvmStatic
    fun buildActionIntent(context: Context, response: CmgResponse): Intent? {
        val intent = when (response.actionType?.uppercase(Locale.ENGLISH)) {
            "SHOW_URL" -> (response.args as? ArgsShowUrl)?.url
                ?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }

            "SHOW_MARKET" -> (response.args as? ArgsMarket)?.market
                ?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }

            "SHOW_ACTIVITY" -> (response.args as? ArgsShowActivity)?.let { args ->
                val packageName = args.packageName ?: return@let null
                val activityName = args.activityName ?: return@let null
                Intent(Intent.ACTION_MAIN).setComponent(ComponentName(packageName, activityName))
            }

            "SHOW_DIALOG" -> Intent(context, ActivityDialog::class.java).putExtra("cmg.response", response)

            else -> context.packageManager.getLaunchIntentForPackage(context.packageName)
        } ?: return null
        response.args?.extras?.forEach { (key, value) -> intent.putExtra(key, value) }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * Runs an action that is not an activity: the SMS action opens the messaging app with the
     * "number" and "text" extras filled in; a CMG task ("ACTION" of TaskHandler) is scheduled.
     */
    @JvmStatic
    fun executeAction(context: Context, data: Bundle) {
        when (val action = data.getString("ACTION")) {
            ACTION_SEND_SMS -> {
                val number = data.getString("number").orEmpty()
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number"))
                    .putExtra("sms_body", data.getString("text"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }

            null -> Log.w(TAG, "No action to execute")

            else -> PushUtils.scheduleTaskJob(context, data)
        }
    }
}
