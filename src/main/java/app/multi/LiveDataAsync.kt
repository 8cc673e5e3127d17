package app.multi

import androidx.lifecycle.MutableLiveData
import app.threading.HandlerExecutor

/** Runs the block with this LiveData on the main thread (now when already there), where it may set its value. */
fun <L : MutableLiveData<*>> L.executeAsync(block: (L) -> Unit) {
    HandlerExecutor.lazyImmediateExecutor.value.execute { block(this) }
}
