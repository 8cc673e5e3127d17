package com.belmenix.common.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.belmenix.common.util.concurrent.runOnMainThread
import java.util.concurrent.CountDownLatch

// One-shot observing: each of these delivers one value and then removes its observer. A value the
// LiveData already holds counts as the first one, except for the "next" variants, which wait for a
// value set after they subscribed. Observers are added on the main thread.

/** Delivers the first value of [this] to [observer], then stops observing. */
fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    runOnMainThread {
        observeForever(object : Observer<T> {
            override fun onChanged(value: T) {
                removeObserver(this)
                observer.onChanged(value)
            }
        })
    }
}

fun <T> LiveData<T>.observeOnce(callback: (T?) -> Unit) = observeOnce(Observer<T> { callback(it) })

fun <T> LiveData<T>.observeOnceWith(callback: (T?) -> Unit) = observeOnce(callback)

/** Same as [observeOnce]. */
fun <T> LiveData<T>.observe(callback: (T?) -> Unit) = observeOnce(callback)

@JvmName("observeOf")
fun <T> observe(liveData: LiveData<T>, callback: (T?) -> Unit) = liveData.observeOnce(callback)

/** Delivers the first value set after this call, then stops observing. */
fun <T> observeNext(liveData: LiveData<T>, callback: (T?) -> Unit) {
    runOnMainThread {
        val skipped = liveData.isInitialized
        liveData.observeForever(object : Observer<T> {
            private var skip = skipped

            override fun onChanged(value: T) {
                if (skip) {
                    skip = false
                    return
                }
                liveData.removeObserver(this)
                callback(value)
            }
        })
    }
}

/** Like [observe], but nothing is delivered once [lifecycleOwner] is destroyed. */
fun <T> observeWithLifecycle(liveData: LiveData<T>, lifecycleOwner: LifecycleOwner, callback: (T?) -> Unit) {
    runOnMainThread {
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return@runOnMainThread
        liveData.observe(lifecycleOwner, object : Observer<T> {
            override fun onChanged(value: T) {
                liveData.removeObserver(this)
                callback(value)
            }
        })
    }
}

/** Like [observeNext], but nothing is delivered once [lifecycleOwner] is destroyed. */
fun <T> observeNextWithLifecycle(liveData: LiveData<T>, lifecycleOwner: LifecycleOwner, callback: (T?) -> Unit) {
    runOnMainThread {
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return@runOnMainThread
        val skipped = liveData.isInitialized
        liveData.observe(lifecycleOwner, object : Observer<T> {
            private var skip = skipped

            override fun onChanged(value: T) {
                if (skip) {
                    skip = false
                    return
                }
                liveData.removeObserver(this)
                callback(value)
            }
        })
    }
}

/** Delivers every non-null value of [this] for as long as the process lives. */
fun <T> LiveData<T>.observeValues(callback: (T) -> Unit) {
    runOnMainThread {
        observeForever { value -> if (value != null) callback(value) }
    }
}

/** Delivers every value of [this] for as long as the process lives. */
fun <T> LiveData<T>.subscribe(callback: (T?) -> Unit) {
    runOnMainThread { observeForever { callback(it) } }
}

/** Sets the value to [transform] of the current one, on the main thread. */
fun <T> MutableLiveData<T>.mapValueWith(transform: (T?) -> T?) {
    runOnMainThread { value = transform(value) }
}

fun <T> MutableLiveData<T>.update(transform: (T?) -> T?) = mapValueWith(transform)

@JvmName("updateOf")
fun <T> update(liveData: MutableLiveData<T>, transform: (T?) -> T?) = liveData.mapValueWith(transform)

fun <T> MutableLiveData<T>.updateValue(transform: (T?) -> T?) = mapValueWith(transform)

fun <T> MutableLiveData<T>.liveDataModify(transform: (T?) -> T?) = mapValueWith(transform)

/** Sets [value] only while nothing is set yet. */
fun <T> MutableLiveData<T>.initValue(value: T) {
    if (this.value == null) this.value = value
}

/** Only the values for which [predicate] is true. */
fun <T> LiveData<out T>.filterPredicate(predicate: androidx.arch.core.util.Function<T, Boolean>): MediatorLiveData<T> =
    MediatorLiveData<T>().also { result ->
        result.addSource(this) { value -> if (predicate.apply(value)) result.value = value }
    }

/** The latest values of [this] and [other], combined by [combiner] each time either changes. */
fun <A, B, R> LiveData<A>.combineWith(other: LiveData<B>, combiner: (A?, B?) -> R): MediatorLiveData<R> =
    MediatorLiveData<R>().also { result ->
        result.addSource(this) { result.value = combiner(it, other.value) }
        result.addSource(other) { result.value = combiner(value, it) }
    }

fun <A, B, C, R> combine(a: LiveData<A>, b: LiveData<B>, c: LiveData<C>, combiner: (A?, B?, C?) -> R): MediatorLiveData<R> =
    MediatorLiveData<R>().also { result ->
        result.addSource(a) { result.value = combiner(it, b.value, c.value) }
        result.addSource(b) { result.value = combiner(a.value, it, c.value) }
        result.addSource(c) { result.value = combiner(a.value, b.value, it) }
    }

/** Holds the values it observes; [awaitValue] blocks until one has come. */
class ValueObserver<T> : Observer<T> {
    private val latch = CountDownLatch(1)

    @Volatile
    var isSet: Boolean = false
        private set

    @Volatile
    var value: T? = null
        private set

    override fun onChanged(value: T) {
        this.value = value
        isSet = true
        latch.countDown()
    }

    @Throws(InterruptedException::class)
    fun awaitValue(): T? {
        latch.await()
        return value
    }
}

/** A LiveData that always holds [value]. */
open class ConstantLiveData<T>(value: T) : LiveData<T>(value)

/** A LiveData that starts with [initial] (which may be null) as its value. */
open class InitializedLiveData<T>(initial: T?) : MutableLiveData<T>() {
    init {
        @Suppress("UNCHECKED_CAST")
        value = initial as T
    }
}

/** A MutableLiveData whose value reads as [defaultValue] while nothing else is set. */
open class MutableLiveDataWithDefault<T>(private val defaultValue: T?) : MutableLiveData<T>() {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(): T? = super.getValue() ?: defaultValue
}

/** A LiveData that starts empty. */
open class SimpleLiveData<T> : LiveData<T>()

open class SimpleMutableLiveData<T> : MutableLiveData<T>()

/** Java-style access to the one-shot observing above. */
object LifecycleUtils {
    @JvmStatic
    @JvmName("observeOf")
fun <T> observe(liveData: LiveData<T>, callback: (T?) -> Unit) = liveData.observeOnce(callback)

    @JvmStatic
    fun <T> observeOnce(liveData: LiveData<T>, callback: (T?) -> Unit) = liveData.observeOnce(callback)
}

object LiveDataUtils {
    /** Sets the value of [liveData] to [transform] of its current one. */
    @JvmStatic
    fun <T> update(liveData: LiveData<T>, transform: (T?) -> T?) {
        (liveData as MutableLiveData<T>).mapValueWith(transform)
    }

    /** Emits the value of [liveData] again, passed through [transform]. */
    @JvmStatic
    fun <T> mapValues(liveData: LiveData<T>, transform: (T?) -> T?) = update(liveData, transform)

    /** A mediator that follows [liveData]. */
    @JvmStatic
    fun <T> toMediator(liveData: LiveData<T>): MediatorLiveData<T> =
        MediatorLiveData<T>().also { mediator -> mediator.addSource(liveData) { mediator.value = it } }
}
