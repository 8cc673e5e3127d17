/*
 * Handles the login state that arrives when a notification is opened, as a plain function object.
 * When logged in, kind 0 resolves the reminder id through the activity's reminder data source, and
 * any other kind opens a deep link built from the live id. When not logged in, either path opens
 * the main activity and closes this one. Only a true value counts as logged in, so null is treated
 * like false.
 */
package com.belmenix.playnow

import android.net.Uri
import app.callbacks3.NotificationCallback
import app.player.ReminderResolveCallback
import com.belmenix.common.data.source.pollNextWithLifecycle

private const val TAG = "n7.NotificationHandlerA"

// kind 0 treats id as a reminder id, any other kind treats it as a live id
class LoginResultHandler(
    private val activity: NotificationHandlerActivity,
    private val id: String,
    private val kind: Int,
) : (Boolean?) -> Unit {
    override fun invoke(isLoggedIn: Boolean?) {
        when (kind) {
            0 -> {
                Logger.d(TAG, "Handle Reminder", null)
                Logger.d(TAG, "Logged in: $isLoggedIn", null)
                if (isLoggedIn == true) {
                    // toLong throws NumberFormatException when the id is not a decimal long, so
                    // reminder ids must be numeric strings.
                    val reminderId = id.toLong()
                    val onLiveIdResolved = NotificationCallback(3, activity)
                    Logger.w(TAG, "Resolve reminder liveId; reminderId: $reminderId", null)
                    val dataSource = activity.reminderDataSource
                    // The resolving callback is attached with the activity as lifecycle owner
                    // before refresh() requests new data.
                    dataSource.pollNextWithLifecycle(
                        activity,
                        ReminderResolveCallback(onLiveIdResolved, activity, reminderId)
                    )
                    dataSource.refresh()
                } else {
                    Logger.i(TAG, "Not logged in", null)
                    activity.openMainActivity()
                    // Closing this activity after starting the main one keeps it from staying
                    // behind on the back stack.
                    activity.finish()
                }
            }
            else -> {
                Logger.d(TAG, "Logged in: $isLoggedIn", null)
                if (isLoggedIn == true) {
                    Logger.w(TAG, "Reminder result: $isLoggedIn", null)
                    val liveId = id.toLong()
                    val uri = Uri.Builder().scheme("play").authority("detail")
                        .appendQueryParameter("liveId", liveId.toString()).build()
                    Logger.w(TAG, "Deep link result: $uri", null)
                    activity.handleDeepLink(uri)
                } else {
                    Logger.i(TAG, "Not logged in", null)
                    activity.openMainActivity()
                    activity.finish()
                }
            }
        }
    }
}
