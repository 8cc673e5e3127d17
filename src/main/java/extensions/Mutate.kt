package extensions

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.WeakHashMap

/** The value each LiveData was last posted by [mutate] and does not hold yet (main thread). */
private val unset = WeakHashMap<LiveData<*>, Any?>()

/** Posts as the value what [transform] makes of the current one, or of the one posted before it and not set yet (observers are told even when it is the same list, changed in place); posted, since a list binding a row may mutate it. */
@Suppress("UNCHECKED_CAST")
fun <T> MutableLiveData<T>.mutate(transform: (Any?) -> Any?) {
    val mutated = transform(if (unset.containsKey(this)) unset[this] else value)
    unset[this] = mutated
    postValue(mutated as T)
    ArchTaskExecutor.getInstance().postToMainThread { if (unset[this] === mutated) unset.remove(this) }
}
