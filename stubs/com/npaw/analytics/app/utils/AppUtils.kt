// Stand-in for the NPAW analytics SDK's com.npaw.analytics.app.utils.AppUtils (not served):
// application facts the SDK reports.
package com.npaw.analytics.app.utils

import android.content.Context

object AppUtils {
    /** The application's label, or null when it has none. */
    @JvmStatic
    fun getApplicationName(context: Context): String? {
        val info = context.applicationInfo ?: return null
        return if (info.labelRes != 0) {
            runCatching { context.getString(info.labelRes) }.getOrNull()
        } else {
            info.nonLocalizedLabel?.toString()
        }
    }
}
