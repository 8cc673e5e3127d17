package app.playnow.callbacks

import androidx.lifecycle.Observer

/** Hands each value it observes to [function]; [kind] names the place that built it. */
class FunctionObserver(val kind: Int, private val function: (Any?) -> Any?) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        function(value)
    }
}
