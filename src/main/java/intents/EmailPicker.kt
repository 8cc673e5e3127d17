package intents

import android.accounts.AccountManager
import android.content.Intent

/** The system account chooser, limited to Google accounts, whose names are email addresses. */
object EmailPicker {
    @JvmStatic
    val intent: Intent
        get() = AccountManager.newChooseAccountIntent(
            null, null, arrayOf("com.google"), null, null, null, null
        )
}
