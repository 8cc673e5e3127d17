package extensions

import androidx.lifecycle.MutableLiveData

/** Sets the value to what [transform] makes of the current one (observers are told even when it is the same list, changed in place). */
@Suppress("UNCHECKED_CAST")
fun <T> MutableLiveData<T>.mutate(transform: (Any?) -> Any?) {
    value = transform(value) as T
}
