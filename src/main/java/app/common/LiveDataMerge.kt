package app.common

import androidx.lifecycle.MutableLiveData

/**
 * Replaces the value with the one the transform makes from it: the current value is read here, the
 * transform runs on the shared merge executor and its result is posted back.
 */
fun <T> MutableLiveData<T>.mergeExecutor(transform: (Any?) -> Any?) {
    val current = value
    app.livedata.mergeExecutor.execute {
        @Suppress("UNCHECKED_CAST")
        postValue(transform(current) as T)
    }
}
