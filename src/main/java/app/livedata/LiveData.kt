package app.livedata

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.threeten.bp.Duration

/*
 * LiveData operators shared by the view models, data sources and renderers. Each operator returns a
 * MediatorLiveData that follows its sources while it is observed. Most come in two forms: an
 * extension (source.map(f)) and a plain function (map(source, f)).
 */

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()

/** Runs the merge functions that are too heavy for the main thread, one at a time. */
@JvmField
val mergeExecutor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "livedata-merge").apply { isDaemon = true }
}

/** Runs list conversions off the main thread. */
@JvmField
val executor: Executor = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "livedata-worker").apply { isDaemon = true }
}

/** Sets the value at once on the main thread, or posts it from any other thread. */
fun <T> MutableLiveData<T>.setValueOnMainThread(value: T) {
    if (isMainThread()) this.value = value else postValue(value)
}

/** The value after the transform has seen the current one; a null transform sets it again. */
fun <T> MutableLiveData<T>.updateValue(transform: ((T?) -> T?)?) {
    @Suppress("UNCHECKED_CAST")
    setValueOnMainThread((transform?.invoke(value) ?: value) as T)
}

/** Replaces the value with the one the function makes from it. */
fun <T> update(liveData: MutableLiveData<T>, transform: (T) -> T) {
    @Suppress("UNCHECKED_CAST")
    liveData.setValueOnMainThread(transform(liveData.value as T))
}

/** Sets the combined value of five sources (used by the Java combiners). */
fun updateQuad(mediator: MediatorLiveData<Any?>, function: Function5<Any?, Any?, Any?, Any?, Any?, Any?>,
               a: Any?, b: Any?, c: Any?, d: Any?, e: Any?) {
    mediator.value = function.invoke(a, b, c, d, e)
}

/** Sets the combined value of six sources (used by the Java combiners). */
fun updateQuint(mediator: MediatorLiveData<Any?>, function: Function6<Any?, Any?, Any?, Any?, Any?, Any?, Any?>,
                a: Any?, b: Any?, c: Any?, d: Any?, e: Any?, f: Any?) {
    mediator.value = function.invoke(a, b, c, d, e, f)
}

/** Mirrors the source. */
fun <T> LiveData<T>.toMediator(): MediatorLiveData<T> {
    val result = MediatorLiveData<T>()
    result.addSource(this) { result.value = it }
    return result
}

@JvmName("toMediatorOf")
fun <T> toMediator(source: LiveData<T>): MediatorLiveData<T> = source.toMediator()

fun <T> LiveData<T>.mediator(): MediatorLiveData<T> = toMediator()

@Suppress("UNCHECKED_CAST")
fun <T> LiveData<T>.toAnyLiveData(): LiveData<Any?> = this as LiveData<Any?>

fun <T, R> LiveData<T>.map(transform: (T) -> R): MediatorLiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(this) { result.value = transform(it) }
    return result
}

@JvmName("mapOf")
fun <T, R> map(source: LiveData<T>, transform: (T) -> R): MediatorLiveData<R> = source.map(transform)

fun <T, R> mapLiveData(source: LiveData<T>, transform: (T) -> R): MediatorLiveData<R> = source.map(transform)

fun <T, R> LiveData<T>.transform(transform: (T) -> R): MediatorLiveData<R> = map(transform)

/** Maps each value and passes on only the non-null results. */
fun <T, R> LiveData<T>.mapNotNull(transform: (T) -> R?): MediatorLiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(this) { value -> transform(value)?.let { result.value = it } }
    return result
}

@JvmName("mapNotNullOf")
fun <T, R> mapNotNull(source: LiveData<T>, transform: (T) -> R?): MediatorLiveData<R> = source.mapNotNull(transform)

/** Maps each non-null value; a null value gives null without calling the transform. */
fun <T, R> LiveData<T>.mapEvents(transform: (T & Any) -> R): MediatorLiveData<R?> {
    val result = MediatorLiveData<R?>()
    result.addSource(this) { value -> result.value = value?.let(transform) }
    return result
}

/**
 * Follows the LiveData that the transform picks from each non-null value, and switches when the
 * value changes; a null value or a null pick leaves the last value in place.
 */
fun <T, R> LiveData<T>.mapNonNull(transform: (T & Any) -> LiveData<R>?): MediatorLiveData<R> {
    val result = MediatorLiveData<R>()
    var current: LiveData<R>? = null
    result.addSource(this) { value ->
        val next = value?.let(transform)
        if (next === current) return@addSource
        current?.let { result.removeSource(it) }
        current = next
        next?.let { result.addSource(it) { inner -> result.value = inner } }
    }
    return result
}

@JvmName("mapNonNullOf")
@Suppress("UNCHECKED_CAST")
fun mapNonNull(source: LiveData<*>, transform: (Any?) -> Any?): MediatorLiveData<Any?> =
    (source as LiveData<Any?>).mapNonNull { transform(it) as LiveData<Any?>? }

/** The same switch, for a mapper object that answers each value with the LiveData to follow. */
@JvmName("mapNonNullAny")
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@kotlin.internal.LowPriorityInOverloadResolution
fun LiveData<*>.mapNonNull(transform: (Any?) -> Any?): MediatorLiveData<Any?> = mapNonNull(this, transform)

/** Passes on the values for which the predicate answers true. */
fun <T> LiveData<T>.filter(predicate: (T) -> Any?): MediatorLiveData<T> {
    val result = MediatorLiveData<T>()
    result.addSource(this) { if (predicate(it) == true) result.value = it }
    return result
}

@JvmName("filterOf")
fun <T> filter(source: LiveData<T>, predicate: (T) -> Any?): MediatorLiveData<T> = source.filter(predicate)

/** Passes on a value only when it differs from the one passed on before. */
fun <T> LiveData<T>.distinctUntilChanged(): MediatorLiveData<T> {
    val result = MediatorLiveData<T>()
    var first = true
    result.addSource(this) { value ->
        if (first || value != result.value) {
            first = false
            result.value = value
        }
    }
    return result
}

@JvmName("distinctUntilChangedOf")
fun <T> distinctUntilChanged(source: LiveData<T>): MediatorLiveData<T> = source.distinctUntilChanged()

fun <T> distinct(source: LiveData<T>): MediatorLiveData<T> = source.distinctUntilChanged()

/** Passes on a value once the source has been quiet for the given time. */
fun <T> LiveData<T>.debounce(duration: Duration): MediatorLiveData<T> {
    val result = MediatorLiveData<T>()
    var pending: Runnable? = null
    result.addSource(this) { value ->
        pending?.let { mainHandler.removeCallbacks(it) }
        val task = Runnable { result.value = value }
        pending = task
        mainHandler.postDelayed(task, duration.toMillis())
    }
    return result
}

/** Combines the latest values whenever one of the sources changes; a source not set yet gives null. */
fun <A, B, R> LiveData<A>.combineLatest(other: LiveData<B>, combine: (A?, B?) -> R): MediatorLiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(this) { result.value = combine(it, other.value) }
    result.addSource(other) { result.value = combine(value, it) }
    return result
}

@JvmName("combineLatestOf")
fun <A, B, R> combineLatest(first: LiveData<A>, second: LiveData<B>, combine: (A?, B?) -> R): MediatorLiveData<R> =
    first.combineLatest(second, combine)

fun <A, B, R> LiveData<A>.combineWith(other: LiveData<B>, combine: (A?, B?) -> R): MediatorLiveData<R> =
    combineLatest(other, combine)

fun <A, B, C, R> LiveData<A>.combineLatest3(
    second: LiveData<B>, third: LiveData<C>, combine: (A?, B?, C?) -> R
): MediatorLiveData<R> {
    val result = MediatorLiveData<R>()
    val update = { result.value = combine(value, second.value, third.value) }
    result.addSource(this) { update() }
    result.addSource(second) { update() }
    result.addSource(third) { update() }
    return result
}

@JvmName("combineLatest3Of")
fun <A, B, C, R> combineLatest3(
    first: LiveData<A>, second: LiveData<B>, third: LiveData<C>, combine: (A?, B?, C?) -> R
): MediatorLiveData<R> = first.combineLatest3(second, third, combine)

fun <A, B, C, R> combineLatest(
    first: LiveData<A>, second: LiveData<B>, third: LiveData<C>, combine: (A?, B?, C?) -> R
): MediatorLiveData<R> = first.combineLatest3(second, third, combine)

fun <A, B, C, D, R> LiveData<A>.combineLatest4(
    second: LiveData<B>, third: LiveData<C>, fourth: LiveData<D>, combine: (A?, B?, C?, D?) -> R
): MediatorLiveData<R> {
    val result = MediatorLiveData<R>()
    val update = { result.value = combine(value, second.value, third.value, fourth.value) }
    result.addSource(this) { update() }
    result.addSource(second) { update() }
    result.addSource(third) { update() }
    result.addSource(fourth) { update() }
    return result
}

@JvmName("combineLatest4Of")
fun <A, B, C, D, R> combineLatest4(
    first: LiveData<A>, second: LiveData<B>, third: LiveData<C>, fourth: LiveData<D>, combine: (A?, B?, C?, D?) -> R
): MediatorLiveData<R> = first.combineLatest4(second, third, fourth, combine)

/** Like combineLatest, but emits only once every source has been set. */
fun <A, B, R> LiveData<A>.zip(other: LiveData<B>, combine: (A, B) -> R): MediatorLiveData<R> {
    val result = MediatorLiveData<R>()
    var firstSet = false
    var secondSet = false
    @Suppress("UNCHECKED_CAST")
    val update = { if (firstSet && secondSet) result.value = combine(value as A, other.value as B) }
    result.addSource(this) { firstSet = true; update() }
    result.addSource(other) { secondSet = true; update() }
    return result
}

@JvmName("zipOf")
fun <A, B, R> zip(first: LiveData<A>, second: LiveData<B>, combine: (A, B) -> R): MediatorLiveData<R> =
    first.zip(second, combine)

fun <A, B, C, R> zip3(
    first: LiveData<A>, second: LiveData<B>, third: LiveData<C>, combine: (A, B, C) -> R
): MediatorLiveData<R> {
    val result = MediatorLiveData<R>()
    val set = BooleanArray(3)
    @Suppress("UNCHECKED_CAST")
    val update = {
        if (set.all { it }) result.value = combine(first.value as A, second.value as B, third.value as C)
    }
    result.addSource(first) { set[0] = true; update() }
    result.addSource(second) { set[1] = true; update() }
    result.addSource(third) { set[2] = true; update() }
    return result
}
