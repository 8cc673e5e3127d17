package app.dispatch

import com.belmenix.playnow.AppLogger
import com.google.android.gms.tasks.OnFailureListener

/** Failure listener of a remote config fetch (kind 3: the rate thresholds' fetch and activate). */
class IndexedCallback(val kind: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {
        AppLogger.warn("n7.RemoteConfRateThresh", "Fetch and activate failed", e)
    }
}
