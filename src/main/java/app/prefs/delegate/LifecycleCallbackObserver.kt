package app.prefs.delegate

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Runs the callback once, when [lifecycle] is destroyed, and then stops observing it. */
class LifecycleCallbackObserver(
    private val lifecycle: Lifecycle,
    private val callback: (() -> Unit)?,
) : DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        lifecycle.removeObserver(this)
        callback?.invoke()
    }
}
