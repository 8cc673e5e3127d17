/*
 * Restarts the app when invoked. It logs the reason, launches RestartActivity in a fresh task with
 * a show_toast extra, then finishes the given activity if there is one.
 */
package com.belmenix.playnow.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.belmenix.playnow.ui.RestartActivity

class RestartAppAction(
    private val reason: String,
    private val appContext: Context,
    private val showToast: Boolean,
    private val activity: FragmentActivity?,
) : () -> Unit {

    override fun invoke() {
        Log.i("acme.RestartApp", "Restarting App due to: $reason")
        val mStartActivity = Intent(appContext, RestartActivity::class.java)
        // CLEAR_TASK only takes effect with NEW_TASK; together they replace the existing task, and
        // NEW_TASK lets appContext start an activity.
        val flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        mStartActivity.addFlags(flags)
        mStartActivity.putExtra("show_toast", showToast)
        appContext.startActivity(mStartActivity)
        activity?.finish()
    }
}
