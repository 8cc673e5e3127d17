package app.livedata

import androidx.lifecycle.MutableLiveData

/** Publishes the measured size of a view so observers can lay their content out to it. */
open class ViewportWidthSink : MutableLiveData<Int>() {
    fun onHeightChanged(height: Int) {
        setValueOnMainThread(height)
    }
}
