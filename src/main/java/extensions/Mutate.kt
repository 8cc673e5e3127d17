package extensions

import androidx.lifecycle.MutableLiveData

/** Posts as the value what [transform] makes of the current one (observers are told even when it is the same list, changed in place); posted, since a list binding a row may mutate it. */
@Suppress("UNCHECKED_CAST")
fun <T> MutableLiveData<T>.mutate(transform: (Any?) -> Any?) {
    postValue(transform(value) as T)
}
