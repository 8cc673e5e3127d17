package androidx.work

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.playback.FragmentAutoPlayResolver
import app.playback.PlayItemResolver
import com.belmenix.playnow.ui.common.AutoPlay
import org.threeten.bp.Duration

/**
 * The app's own static LiveData helpers, called under this name from Kotlin and Java files.
 */
object LiveDataHelpers {

    /**
     * Observes [liveData] until it delivers one value, stops observing, then hands that value to
     * [action]. A value that is already set is delivered at once. Call on the main thread.
     */
    @JvmStatic
    fun <T> observeOnce(liveData: LiveData<T>, action: (T) -> Any?) {
        liveData.observeForever(object : Observer<T> {
            override fun onChanged(value: T) {
                liveData.removeObserver(this)
                action(value)
            }
        })
    }

    /**
     * Passes every value of [liveData] to [action] while [owner] is at least started; the
     * observer goes away with [owner].
     */
    @JvmStatic
    fun <T> observeWhileStarted(liveData: LiveData<T>, owner: LifecycleOwner, action: (T) -> Any?) {
        liveData.observe(owner, Observer { action(it) })
    }

    /**
     * The play-start step for the stored position of [productTitle]: kept, unless it is closer than
     * 3 s to the end of [duration] (then playback starts from the beginning).
     */
    @JvmStatic
    internal fun storedPositionResolver(context: Context, fragmentManager: FragmentManager, productTitle: String?, duration: Duration?): PlayItemResolver =
        FragmentAutoPlayResolver(context, fragmentManager, productTitle.orEmpty(), AutoPlay.NONE, duration)
}
