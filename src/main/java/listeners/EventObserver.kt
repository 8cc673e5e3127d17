package listeners

import android.os.Bundle

/** Logs analytics events. */
interface EventObserver {
    fun logSkippedEvent(bundle: Bundle?)
}
