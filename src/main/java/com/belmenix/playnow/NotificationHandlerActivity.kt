package com.belmenix.playnow

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.datasource.KeyedDataSource
import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.MainActivity
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

/**
 * Opened from a reminder or live notification. Once the login state is known it resolves what the
 * notification points at (LoginResultHandler: a reminder's live, or a live) and hands it to
 * MainActivity as a deep link; a subscriber who is not logged in just gets the main screen.
 */
class NotificationHandlerActivity : AppCompatActivity() {

    val playNowApi: PlayNowApi by inject()
    val reminderDataSource: DataSource<Any> by inject(named("reminders"))
    val epgItemsDataSource: KeyedDataSource by inject(named("epg_items"))

    private var handled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val reminderId = intent?.getStringExtra(EXTRA_REMINDER_ID)
        val liveId = intent?.getStringExtra(EXTRA_LIVE_ID)
        val handler = when {
            reminderId != null -> LoginResultHandler(this, reminderId, 0)
            liveId != null -> LoginResultHandler(this, liveId, 1)
            else -> null
        }
        if (handler == null) {
            Logger.i(TAG, "Nothing to open from $intent", null)
            openMainActivity()
            finish()
            return
        }
        // Only the first known login state is handled; later changes belong to the main screen.
        playNowApi.isLoggedIn.observe(this) { isLoggedIn ->
            if (!handled) {
                handled = true
                handler(isLoggedIn)
            }
        }
    }

    /** Shows the target of the notification in MainActivity and closes this trampoline. */
    fun handleDeepLink(uri: Uri) {
        val intent = Intent(this, MainActivity::class.java)
            .setData(uri)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    fun openMainActivity() {
        startActivity(
            Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
        )
    }

    companion object {
        private const val TAG = "n7.NotificationHandlerA"

        /** The reminder id (decimal) of a reminder notification. */
        const val EXTRA_REMINDER_ID = "reminder_id"

        /** The live id (decimal) of a live notification. */
        const val EXTRA_LIVE_ID = "live_id"

        @JvmStatic
        fun openMainActivity(activity: NotificationHandlerActivity) {
            activity.openMainActivity()
        }
    }
}
