package app.livedata

import androidx.lifecycle.Observer

/** Observes the source for the target: every value the source sets goes on to the target observer. */
class DispatchObserver(val source: Any?, val target: Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as? Observer<Any?>)?.onChanged(value)
    }
}
