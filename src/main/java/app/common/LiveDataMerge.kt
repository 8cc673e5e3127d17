package app.common

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.WeakHashMap

/**
 * The value each LiveData was last given here and does not hold yet; read and written on the merge
 * executor alone.
 */
private val unset = WeakHashMap<LiveData<*>, Any?>()

/**
 * Replaces the value with the one the transform makes from it: the current value is read here, the
 * transform runs on the shared merge executor and its result is posted back. While an earlier result
 * is not set yet, the transform starts from that result, so no change is lost.
 */
fun <T> MutableLiveData<T>.mergeExecutor(transform: (Any?) -> Any?) {
    val current = value
    app.livedata.mergeExecutor.execute {
        val merged = transform(if (unset.containsKey(this)) unset[this] else current)
        unset[this] = merged
        ArchTaskExecutor.getInstance().postToMainThread {
            @Suppress("UNCHECKED_CAST")
            value = merged as T
            app.livedata.mergeExecutor.execute { if (unset[this] === merged) unset.remove(this) }
        }
    }
}
