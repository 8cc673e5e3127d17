package utils

import android.content.Context
import com.belmenix.cmg.analytics.Analytics

/**
 * The analytics event that a CMG event type is reported as. This app configures no custom event
 * name or extra parameter, so every field is null and the type's own name is used.
 */
object EventParamsResolver {
    @JvmStatic
    fun getEventParams(context: Context, type: Analytics.EventType): Analytics.EventParams =
        Analytics.EventParams(null, null, null)
}
