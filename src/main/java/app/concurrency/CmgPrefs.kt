package app.concurrency

import android.content.Context
import android.content.SharedPreferences

/**
 * The CMG push module's own preferences file ("CMG_PREFS"), opened once and kept for the process.
 * prefs and preferences are the same cached instance.
 */
open class CmgPrefs {
    companion object {
        private const val PREFS_NAME = "CMG_PREFS"
        private const val KEY_APP_ID = "CMG.APP_ID"
        private const val KEY_REGISTRATION_ID = "CMG.REGISTRATION_ID"
        private const val KEY_REGISTRATION_STATUS = "CMG.REGISTRATION_STATUS"
        private const val KEY_MSISDNS = "CMG.MSISDNS"
        private const val KEY_REGISTERED_MSISDNS = "CMG.REGISTERED_MSISDNS"
        private const val KEY_NOTIFICATIONS_ENABLED = "CMG.NOTIFICATIONS_ENABLED"

        @JvmStatic
        @Volatile
        var prefs: SharedPreferences? = null

        @JvmStatic
        var preferences: SharedPreferences?
            get() = prefs
            set(value) { prefs = value }

        @JvmStatic
        fun getPreferences(context: Context): SharedPreferences? {
            if (prefs == null) {
                prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            }
            return prefs
        }

        @JvmStatic
        fun getSharedPreferences(context: Context): SharedPreferences? = getPreferences(context)

        @JvmStatic
        fun getApplicationId(context: Context): String? = getPreferences(context)?.getString(KEY_APP_ID, null)

        @JvmStatic
        fun getRegistrationId(context: Context): String? = getPreferences(context)?.getString(KEY_REGISTRATION_ID, null)

        /** Forgets the registration: the token, the registered numbers and the status flag. */
        @JvmStatic
        fun clearRegistration(context: Context) {
            getPreferences(context)?.edit()
                ?.remove(KEY_REGISTRATION_ID)
                ?.remove(KEY_REGISTERED_MSISDNS)
                ?.putBoolean(KEY_REGISTRATION_STATUS, false)
                ?.apply()
        }

        /** The numbers to register with; empty when none is known. */
        @JvmStatic
        fun getMsisdns(context: Context): Set<String> =
            getPreferences(context)?.getStringSet(KEY_MSISDNS, null)?.toSet() ?: emptySet()

        /** The numbers of the last registration; empty when there was none. */
        @JvmStatic
        fun getRegisteredMsisdns(context: Context): Set<String> =
            getPreferences(context)?.getStringSet(KEY_REGISTERED_MSISDNS, null)?.toSet() ?: emptySet()

        /** Makes the number the one to register with, and the one registered. */
        @JvmStatic
        fun saveMsisdn(context: Context, msisdn: String) {
            val numbers = setOf(msisdn)
            getPreferences(context)?.edit()
                ?.putStringSet(KEY_MSISDNS, numbers)
                ?.putStringSet(KEY_REGISTERED_MSISDNS, numbers)
                ?.apply()
        }

        /** Notifications are shown unless the config turned them off. */
        @JvmStatic
        fun isNotificationsEnabled(context: Context): Boolean =
            getPreferences(context)?.getBoolean(KEY_NOTIFICATIONS_ENABLED, true) ?: true
    }
}
