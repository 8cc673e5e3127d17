package utils

import androidx.lifecycle.MutableLiveData

/**
 * LiveData helpers.
 */
object LiveDataUtils {

    /** Sets the value to [transform] of the current value (on the main thread). */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> update(liveData: MutableLiveData<T>, transform: (Any?) -> Any?) {
        liveData.value = transform(liveData.value) as T
    }
}
