package com.belmenix.playnow.ui

import com.belmenix.playnow.AppLog

/**
 * Observer callbacks of MainActivity that hold no state. They keep their source observed for the
 * activity's lifetime, so the data stays loaded (reminders and records, the external contextual
 * info and the playable lives), and log what arrives. [kind] names the source.
 */
class StaticListener(val kind: Int) : (Any?) -> Unit {
    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> AppLog.v(LOG_TAG, "Reminders or records updated", null)
            1 -> AppLog.v(LOG_TAG, "External contextual info: $p0", null)
            else -> AppLog.v(LOG_TAG, "Playable lives: ${(p0 as? Collection<*>)?.size}", null)
        }
    }

    private companion object {
        const val LOG_TAG = "app.MainActivity"
    }
}
