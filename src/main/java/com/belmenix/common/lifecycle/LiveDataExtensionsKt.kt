/*
 * Builds derived LiveData from existing LiveData, in the style of stream operators such as filter,
 * map, throttle, switchMap and multi-source merges. Most operators create a fresh
 * MediatorLiveData, attach the source or sources with addSource, and write results into it from
 * the source observers. MediatorLiveData only observes its sources while it has active observers,
 * so no operator does any work until its result is observed. Synchronous operators publish with
 * setValue on the main thread. mapAsync, the mergeAsync family and mergeAsyncMany instead run
 * their work on one shared single-thread executor and publish with postValue. The merge functions
 * read the other sources' current values at the moment any source fires, and a few helpers read a
 * single value through observeOnce-style calls instead of building a new LiveData.
 */
package com.belmenix.common.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.belmenix.common.util.concurrent.NamedThreadFactory
import com.belmenix.common.util.concurrent.runOnMainThread
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import androidx.arch.core.util.Function

/**
 * To filter event arguments and return result only if arguments pass given
 * predicate.
 *
 * @param predicate Function will filter events passed from LiveData based on given Predicate
 */
fun <T> LiveData<T>.filter(predicate: Function<T, Boolean>): MediatorLiveData<T> {
    val mediatorLiveData = MediatorLiveData<T>()
    mediatorLiveData.addSource(
        this,
        Observer { item ->
            if (predicate.apply(item)) {
                // Items that fail the predicate are dropped, and the mediator keeps whatever value
                // it last held; with predicate { it > 0 }, the sequence 3, -1, 5 yields 3 and then
                // 5.
                mediatorLiveData.value = item
            }
        }
    )
    return mediatorLiveData
}

/**
 * Same behaviour as the Function-based filter, but takes a Kotlin lambda; the predicate runs on
 * the main thread, where LiveData calls observers, once for each item.
 */
fun <T> LiveData<T>.filter(predicate: (T) -> Boolean): MediatorLiveData<T> {
    val mediatorLiveData = MediatorLiveData<T>()
    mediatorLiveData.addSource(this, Observer { item ->
        if (predicate(item)) {
            mediatorLiveData.value = item
        }
    })
    return mediatorLiveData
}

/**
 * Filter only event arguments that are distinct. This is useful for avoiding
 * duplicate responses.
 */
fun <T> LiveData<T>.distinct(): MediatorLiveData<T> {
    // Only consecutive repeats are suppressed, compared with equals: source values 1, 1, 2, 2, 1
    // come out as 1, 2, 1.
    val mediatorLiveData = MediatorLiveData<T>()
    // Setup goes through runOnMainThread because it sets a value and adds a source on the
    // mediator, and LiveData requires setValue to be called on the main thread.
    runOnMainThread {
        // The first value delivered by observeOnceWith seeds lastValue and is emitted
        // unconditionally, so the very first item is never compared.
        observeOnceWith { firstValue ->
            var lastValue = firstValue
            mediatorLiveData.value = firstValue
            // The source is attached only after seeding, so when the mediator becomes active the
            // source's current value is handed here again; if it still equals the seed, it is
            // skipped rather than emitted twice.
            mediatorLiveData.addSource(this@distinct, Observer { item ->
                if (item != lastValue) {
                    lastValue = item
                    mediatorLiveData.value = item
                }
            })
        }
    }
    // Until the seeding block has run, the returned mediator holds no value.
    return mediatorLiveData
}

/**
 * Like throttle but it returns first event then waits for specified delay.
 *
 * @param minDelay Time to wait to emit next item
 */
fun <T> LiveData<T>.throttle(minDelay: Duration): MediatorLiveData<T> {
    // Leading-edge throttle: an item is emitted only if at least minDelay has passed since the
    // last emitted item, and suppressed items are dropped rather than delivered later.
    val mediatorLiveData = MediatorLiveData<T>()
    // Starting at EPOCH makes the elapsed time before the first item huge, so the first item
    // passes for any realistic minDelay.
    var lastUpdateTime = Instant.EPOCH

    mediatorLiveData.addSource(this, Observer { item ->
        val now = Instant.now()
        // Example with a minDelay of 500 ms: items at 0, 200 and 600 ms are emitted at 0 and 600
        // ms; the 200 ms item is lost, and the gap is measured from 0, not from 200.
        if (Duration.between(lastUpdateTime, now) >= minDelay) {
            // The timestamp moves only on emission, so a steady stream that is faster than
            // minDelay still emits roughly once per minDelay.
            lastUpdateTime = now
            mediatorLiveData.setValue(item)
        }
    })

    return mediatorLiveData
}

/**
 * Map LiveData to another. Same as RxJava map operator.
 *
 * @param mapFunction Function to be applied to each item of this LiveData
 */
fun <X, Y> LiveData<X>.map(mapFunction: (X) -> Y): MediatorLiveData<Y> {
    // mapFunction runs on the main thread for every item, and its result is set even when it
    // equals the previous result.
    val mediatorLiveData = MediatorLiveData<Y>()

    mediatorLiveData.addSource(
        this,
        Observer { item ->
            mediatorLiveData.value = mapFunction(item)
        }
    )

    return mediatorLiveData
}

/**
 * Like [map], but the mapping runs on a background executor and the result is posted.
 *
 * @param mapFunction Function applied on another thread to this LiveData
 */
fun <X, Y> LiveData<X>.mapAsync(mapFunction: (X) -> Y): MediatorLiveData<Y> {
    // Each item queues its own task on the shared mergeAsyncExecutor; because that executor has
    // one thread, mapFunction calls run one at a time in arrival order.
    val mediatorLiveData = MediatorLiveData<Y>()
    mediatorLiveData.addSource(
        this,
        Observer { item ->
            mergeAsyncExecutor.execute {
                // postValue hands the result back to the main thread; if several results are
                // posted before the main thread handles them, LiveData delivers only the latest,
                // so intermediate mapped values can be skipped.
                mediatorLiveData.postValue(mapFunction(item))
            }
        }
    )

    // Until the first task finishes, the mediator holds no value, even if this source already has
    // one.
    return mediatorLiveData
}

/**
 * Filter null results. This is useful for example to filter away results that
 * never loaded for given id.
 */
fun <T> LiveData<T?>.filterNotNull(): MediatorLiveData<T?> {
    // The result keeps the nullable type T?, but this observer only ever sets non-null items; a
    // null leaves the previous value in place.
    val mediatorLiveData = MediatorLiveData<T?>()
    mediatorLiveData.addSource(
        this,
        Observer { item ->
            if (item != null) {
                mediatorLiveData.value = item
            }
        }
    )
    return mediatorLiveData
}

/**
 * Filter null results. To be used when you want map given LiveData and
 * ignore null.
 */
fun <X, Y> LiveData<X>.mapNotNull(mapFunction: (X) -> Y?): MediatorLiveData<Y?> {
    val mediatorLiveData = MediatorLiveData<Y?>()
    mediatorLiveData.addSource(
        this,
        Observer { item ->
            val mapResult = mapFunction(item)
            // mapFunction runs for every item, but only non-null results are set; mapping "12",
            // "x", "7" with toIntOrNull gives 12 and then 7.
            if (mapResult != null) {
                mediatorLiveData.value = mapResult
            }
        }
    )
    return mediatorLiveData
}

/**
 * Merge 2 LiveData into one that emits the values of both.
 */
fun <T, K : T> LiveData<T>.zip(
    other: LiveData<K>
): MediatorLiveData<T> {
    // Values from either source are forwarded as they arrive, with no pairing, and the mediator
    // holds whichever source emitted last; the bound K : T lets values from other be stored as T.
    val mediatorLiveData = MediatorLiveData<T>()

    mediatorLiveData.addSource(this, Observer { item ->
        mediatorLiveData.value = item
    })

    mediatorLiveData.addSource(other, Observer { item ->
        mediatorLiveData.value = item
    })

    return mediatorLiveData
}

/**
 * Like withLatestFrom method from RxJava
 */
fun <T, K, L> LiveData<T>.withLatestFrom(
    other: LiveData<K>,
    project: (T, K?) -> L
): MediatorLiveData<L> {
    val mediatorLiveData = MediatorLiveData<L>()
    // The value of other at the moment withLatestFrom is called seeds the cache, so the cache
    // starts as null if other has no value yet.
    var combineOtherValue = other.value

    // Only this source drives emissions; project receives the item together with the cached value
    // of other, which may be null.
    mediatorLiveData.addSource(this, Observer { item ->
        mediatorLiveData.value = project(item, combineOtherValue)
    })

    // Emissions of other only refresh the cache and never emit on their own; if other emits 5 and
    // then this source emits 1, the result is project(1, 5).
    mediatorLiveData.addSource(other, Observer { item ->
        combineOtherValue = item
    })

    return mediatorLiveData
}

/**
 * Forwards the first itemsCount items from this source and then detaches it, after which the
 * mediator keeps the last forwarded value.
 */
fun <T> LiveData<T>.take(itemsCount: Int): MediatorLiveData<T> {
    val mediatorLiveData = MediatorLiveData<T>()
    var remaining = itemsCount
    mediatorLiveData.addSource(this, Observer { item ->
        mediatorLiveData.value = item
        // The count drops after each forwarded item; with take(2) and items a, b, c, the mediator
        // emits a and b, and c never arrives.
        remaining--
        if (remaining <= 0) {
            // removeSource is called from inside the source's own observer, which stops further
            // deliveries to it.
            mediatorLiveData.removeSource(this)
        }
    })
    return mediatorLiveData
}

/**
 * Allows to asynchronous map data to another type.
 */
fun <T, K> LiveData<T>.asyncMap(asyncCall: (data: T, callback: (K?) -> Unit) -> Unit): MediatorLiveData<K?> {
    // asyncCall receives each item together with a callback; whatever the callback is given is
    // posted, so the callback may be invoked from any thread.
    val mediatorLiveData = MediatorLiveData<K?>()

    // Results are published in the order the callbacks fire, not the order the items arrived, and
    // postValue may coalesce results that are posted close together.
    mediatorLiveData.addSource(this, Observer { item ->
        asyncCall(item) { result -> mediatorLiveData.postValue(result) }
    })

    return mediatorLiveData
}

/**
 * Like switchMap operator from RxJava. On every change get other LiveData from mapFunction matching item from this LiveData
 */
fun <X, Y> LiveData<X>.switchMap(mapFunction: Function<X, LiveData<Y>>): LiveData<Y> {
    // The mediator f starts with only this source attached; the inner LiveData chosen for the
    // latest item is attached and swapped from inside the observer.
    val f = MediatorLiveData<Y>()
    f.addSource(this, object : Observer<X> {
        // Holds the inner LiveData currently attached to f so it can be detached when the next
        // item arrives; it is null until the first item.
        var currentSource: LiveData<Y>? = null

        override fun onChanged(x: X) {
            val newLiveData: LiveData<Y> = mapFunction.apply(x)
            val current: LiveData<Y>? = currentSource
            // Returning early when the same instance comes back keeps the existing registration;
            // adding the same source again with a new observer makes MediatorLiveData throw
            // IllegalArgumentException.
            if (current === newLiveData) {
                return
            }
            // The previous inner source is removed before the new one is added, so late values
            // from it no longer reach f.
            if (current != null) {
                f.removeSource(current)
            }
            currentSource = newLiveData
            if (newLiveData != null) {
                // Every value of the attached inner source is copied to f; switching sources does
                // not clear f, so f keeps its last value until the new source emits.
                f.addSource(newLiveData, Observer {
                    f.setValue(it)
                })
            }
        }
    })
    return f
}

/**
 * Same as switchMap but with function.
 */
fun <X, Y> LiveData<X>.switchMapFunction(mapFunction: (X) -> LiveData<Y>?): LiveData<Y> {
    // Uses the same switching logic as switchMap, but with a Kotlin lambda that may return null.
    val f = MediatorLiveData<Y>()
    f.addSource(this, object : Observer<X> {
        var currentSource: LiveData<Y>? = null

        override fun onChanged(x: X) {
            val newLiveData: LiveData<Y>? = mapFunction(x)
            val current: LiveData<Y>? = currentSource
            if (current === newLiveData) {
                return
            }
            if (current != null) {
                f.removeSource(current)
            }
            // Storing null here means the next non-null result counts as a change and is attached.
            currentSource = newLiveData
            // When mapFunction returns null, the previous source has already been removed and none
            // is added, so f keeps its last value and stops updating until a later item maps to a
            // LiveData.
            if (newLiveData != null) {
                f.addSource(newLiveData, Observer {
                    f.setValue(it)
                })
            }
        }
    })
    return f
}

/**
 * Like onEach on flow but on LiveData
 */
fun <T> LiveData<T>.onEach(action: (T) -> Unit) = this.map {
    // action runs once per item before the item is passed through unchanged, and only while the
    // returned LiveData is observed, because map is built on a mediator.
    action(it)
    it
}

/**
 * Set new value on main thread
 */
fun <T> MutableLiveData<T>.safeSetValue(value: T?) {
    // setValue must be called on the main thread, and runOnMainThread is used to reach it; unlike
    // postValue, each call leads to its own setValue call.
    runOnMainThread { setValue(value) }
}

/**
 * request to value once.
 */
@Throws(InterruptedException::class)
fun <T> LiveData<T>.awaitValue(): T? {
    // Registers a ValueObserver through observeOnce and returns whatever its awaitValue produces;
    // an InterruptedException from that call propagates to the caller.
    val valueObserver = ValueObserver<T>()
    observeOnce(valueObserver)
    return valueObserver.awaitValue()
}

/**
 * check if data has value.
 */
fun <T> LiveData<T>.hasValue(): Boolean {
    val valueObserver = ValueObserver<T>()
    observeOnce(valueObserver)
    // isSet is read straight after registration, with no waiting, so only a value delivered during
    // observeOnce counts.
    return valueObserver.isSet
}

/**
 * return last value
 */
fun <T : Any> LiveData<T>.lastValue(): T {
    // Because value is lateinit, reading it throws UninitializedPropertyAccessException if
    // observeOnceWith has not called the block before this return; a delivered null makes the !!
    // throw NullPointerException instead.
    lateinit var value: T
    observeOnceWith { value = it!! }
    return value
}

/**
 * return last value, or null if data didn't emit anything.
 */
fun <T> LiveData<T>.lastValueOrNull(): T? {
    var theValue: T? = null
    observeOnceWith { theValue = it }
    // Returns null both when no value was delivered before returning and when the delivered value
    // was itself null.
    return theValue
}

/**
 * Merge 2 LiveData into one. On every change of any source the transformation
 * is called with the latest values of all sources; a source without a value
 * yet is passed as null.
 */
fun <I1, I2, O> mergeTwo(
    source1: LiveData<I1>,
    source2: LiveData<I2>,
    transformation: (a: I1?, b: I2?) -> O
): MediatorLiveData<O> {
    val mediatorLiveData = MediatorLiveData<O>()
    // Each observer puts its own item in its slot and reads the other source's current value; if
    // source1 emits 3 while source2 has never been set, transformation(3, null) runs and its
    // result is set.
    mediatorLiveData.addSource(source1, Observer { (postTwo(mediatorLiveData, transformation, it, source2.value)) })
    // A change in either source reruns the transformation, so the output changes twice when both
    // sources update one after the other.
    mediatorLiveData.addSource(source2, Observer { (postTwo(mediatorLiveData, transformation, source1.value, it)) })
    return mediatorLiveData
}

/**
 * See [mergeTwo]
 */
fun <I1, I2, I3, O> mergeThree(
    source1: LiveData<I1>,
    source2: LiveData<I2>,
    source3: LiveData<I3>,
    transformation: (a: I1?, b: I2?, c: I3?) -> O
): MediatorLiveData<O> {
    val mediatorLiveData = MediatorLiveData<O>()
    mediatorLiveData.addSource(source1, Observer { (postThree(mediatorLiveData, transformation, it, source2.value, source3.value)) })
    mediatorLiveData.addSource(source2, Observer { (postThree(mediatorLiveData, transformation, source1.value, it, source3.value)) })
    mediatorLiveData.addSource(source3, Observer { (postThree(mediatorLiveData, transformation, source1.value, source2.value, it)) })
    return mediatorLiveData
}

/**
 * See [mergeTwo]
 */
fun <I1, I2, I3, I4, O> mergeFour(
    source1: LiveData<I1>,
    source2: LiveData<I2>,
    source3: LiveData<I3>,
    source4: LiveData<I4>,
    transformation: (a: I1?, b: I2?, c: I3?, d: I4?) -> O
): MediatorLiveData<O> {
    val mediatorLiveData = MediatorLiveData<O>()
    mediatorLiveData.addSource(source1, Observer { (postFour(mediatorLiveData, transformation, it, source2.value, source3.value, source4.value)) })
    mediatorLiveData.addSource(source2, Observer { (postFour(mediatorLiveData, transformation, source1.value, it, source3.value, source4.value)) })
    mediatorLiveData.addSource(source3, Observer { (postFour(mediatorLiveData, transformation, source1.value, source2.value, it, source4.value)) })
    mediatorLiveData.addSource(source4, Observer { (postFour(mediatorLiveData, transformation, source1.value, source2.value, source3.value, it)) })
    return mediatorLiveData
}

/**
 * See [mergeTwo]
 */
fun <I1, I2, I3, I4, I5, O> mergeFive(
    source1: LiveData<I1>,
    source2: LiveData<I2>,
    source3: LiveData<I3>,
    source4: LiveData<I4>,
    source5: LiveData<I5>,
    transformation: (a: I1?, b: I2?, c: I3?, d: I4?, e: I5?) -> O
): MediatorLiveData<O> {
    val mediatorLiveData = MediatorLiveData<O>()
    mediatorLiveData.addSource(source1, Observer { (postFive(mediatorLiveData, transformation, it, source2.value, source3.value, source4.value, source5.value)) })
    mediatorLiveData.addSource(source2, Observer { (postFive(mediatorLiveData, transformation, source1.value, it, source3.value, source4.value, source5.value)) })
    mediatorLiveData.addSource(source3, Observer { (postFive(mediatorLiveData, transformation, source1.value, source2.value, it, source4.value, source5.value)) })
    mediatorLiveData.addSource(source4, Observer { (postFive(mediatorLiveData, transformation, source1.value, source2.value, source3.value, it, source5.value)) })
    mediatorLiveData.addSource(source5, Observer { (postFive(mediatorLiveData, transformation, source1.value, source2.value, source3.value, source4.value, it)) })
    return mediatorLiveData
}

/**
 * See [mergeTwo]
 */
fun <I1, I2, I3, I4, I5, I6, O> mergeSix(
    source1: LiveData<I1>,
    source2: LiveData<I2>,
    source3: LiveData<I3>,
    source4: LiveData<I4>,
    source5: LiveData<I5>,
    source6: LiveData<I6>,
    transformation: (a: I1?, b: I2?, c: I3?, d: I4?, e: I5?, f: I6?) -> O
): MediatorLiveData<O> {
    val mediatorLiveData = MediatorLiveData<O>()
    mediatorLiveData.addSource(source1, Observer { (postSix(mediatorLiveData, transformation, it, source2.value, source3.value, source4.value, source5.value, source6.value)) })
    mediatorLiveData.addSource(source2, Observer { (postSix(mediatorLiveData, transformation, source1.value, it, source3.value, source4.value, source5.value, source6.value)) })
    mediatorLiveData.addSource(source3, Observer { (postSix(mediatorLiveData, transformation, source1.value, source2.value, it, source4.value, source5.value, source6.value)) })
    mediatorLiveData.addSource(source4, Observer { (postSix(mediatorLiveData, transformation, source1.value, source2.value, source3.value, it, source5.value, source6.value)) })
    mediatorLiveData.addSource(source5, Observer { (postSix(mediatorLiveData, transformation, source1.value, source2.value, source3.value, source4.value, it, source6.value)) })
    mediatorLiveData.addSource(source6, Observer { (postSix(mediatorLiveData, transformation, source1.value, source2.value, source3.value, source4.value, source5.value, it)) })
    return mediatorLiveData
}

/**
 * See [mergeTwo]
 */
fun <I1, I2, I3, I4, I5, I6, I7, O> mergeSeven(
    source1: LiveData<I1>,
    source2: LiveData<I2>,
    source3: LiveData<I3>,
    source4: LiveData<I4>,
    source5: LiveData<I5>,
    source6: LiveData<I6>,
    source7: LiveData<I7>,
    transformation: (a: I1?, b: I2?, c: I3?, d: I4?, e: I5?, f: I6?, g: I7?) -> O
): MediatorLiveData<O> {
    val mediatorLiveData = MediatorLiveData<O>()
    mediatorLiveData.addSource(source1, Observer { (postSeven(mediatorLiveData, transformation, it, source2.value, source3.value, source4.value, source5.value, source6.value, source7.value)) })
    mediatorLiveData.addSource(source2, Observer { (postSeven(mediatorLiveData, transformation, source1.value, it, source3.value, source4.value, source5.value, source6.value, source7.value)) })
    mediatorLiveData.addSource(source3, Observer { (postSeven(mediatorLiveData, transformation, source1.value, source2.value, it, source4.value, source5.value, source6.value, source7.value)) })
    mediatorLiveData.addSource(source4, Observer { (postSeven(mediatorLiveData, transformation, source1.value, source2.value, source3.value, it, source5.value, source6.value, source7.value)) })
    mediatorLiveData.addSource(source5, Observer { (postSeven(mediatorLiveData, transformation, source1.value, source2.value, source3.value, source4.value, it, source6.value, source7.value)) })
    mediatorLiveData.addSource(source6, Observer { (postSeven(mediatorLiveData, transformation, source1.value, source2.value, source3.value, source4.value, source5.value, it, source7.value)) })
    mediatorLiveData.addSource(source7, Observer { (postSeven(mediatorLiveData, transformation, source1.value, source2.value, source3.value, source4.value, source5.value, source6.value, it)) })
    return mediatorLiveData
}

/**
 * See [mergeTwo], but the transformation runs on a background executor and
 * its result is posted.
 */
fun <I1, I2, O> mergeAsyncTwo(
    source1: LiveData<I1>,
    source2: LiveData<I2>,
    transformation: (a: I1?, b: I2?) -> O
): MediatorLiveData<O> {
    val mediatorLiveData = MediatorLiveData<O>()
    // The source values are read on the main thread when a source fires and then captured into the
    // task, so the transformation sees them as of that moment even if a source changes before the
    // task runs.
    mediatorLiveData.addSource(source1, Observer { (postAsyncTwo(mediatorLiveData, transformation, it, source2.value)) })
    // Because results come back through postValue, sources that fire faster than the
    // transformation completes can have intermediate results dropped, and only the latest posted
    // result reaches observers.
    mediatorLiveData.addSource(source2, Observer { (postAsyncTwo(mediatorLiveData, transformation, source1.value, it)) })
    return mediatorLiveData
}

/**
 * See [mergeAsyncTwo]
 */
fun <I1, I2, I3, O> mergeAsyncThree(
    source1: LiveData<I1>,
    source2: LiveData<I2>,
    source3: LiveData<I3>,
    transformation: (a: I1?, b: I2?, c: I3?) -> O
): MediatorLiveData<O> {
    val mediatorLiveData = MediatorLiveData<O>()
    mediatorLiveData.addSource(source1, Observer { (postAsyncThree(mediatorLiveData, transformation, it, source2.value, source3.value)) })
    mediatorLiveData.addSource(source2, Observer { (postAsyncThree(mediatorLiveData, transformation, source1.value, it, source3.value)) })
    mediatorLiveData.addSource(source3, Observer { (postAsyncThree(mediatorLiveData, transformation, source1.value, source2.value, it)) })
    return mediatorLiveData
}

/**
 * See [mergeAsyncTwo]
 */
fun <I1, I2, I3, I4, O> mergeAsyncFour(
    source1: LiveData<I1>,
    source2: LiveData<I2>,
    source3: LiveData<I3>,
    source4: LiveData<I4>,
    transformation: (a: I1?, b: I2?, c: I3?, d: I4?) -> O
): MediatorLiveData<O> {
    val mediatorLiveData = MediatorLiveData<O>()
    mediatorLiveData.addSource(source1, Observer { (postAsyncFour(mediatorLiveData, transformation, it, source2.value, source3.value, source4.value)) })
    mediatorLiveData.addSource(source2, Observer { (postAsyncFour(mediatorLiveData, transformation, source1.value, it, source3.value, source4.value)) })
    mediatorLiveData.addSource(source3, Observer { (postAsyncFour(mediatorLiveData, transformation, source1.value, source2.value, it, source4.value)) })
    mediatorLiveData.addSource(source4, Observer { (postAsyncFour(mediatorLiveData, transformation, source1.value, source2.value, source3.value, it)) })
    return mediatorLiveData
}

/**
 * See [mergeAsyncTwo]
 */
fun <I1, I2, I3, I4, I5, O> mergeAsyncFive(
    source1: LiveData<I1>,
    source2: LiveData<I2>,
    source3: LiveData<I3>,
    source4: LiveData<I4>,
    source5: LiveData<I5>,
    transformation: (a: I1?, b: I2?, c: I3?, d: I4?, e: I5?) -> O
): MediatorLiveData<O> {
    val mediatorLiveData = MediatorLiveData<O>()
    mediatorLiveData.addSource(source1, Observer { (postAsyncFive(mediatorLiveData, transformation, it, source2.value, source3.value, source4.value, source5.value)) })
    mediatorLiveData.addSource(source2, Observer { (postAsyncFive(mediatorLiveData, transformation, source1.value, it, source3.value, source4.value, source5.value)) })
    mediatorLiveData.addSource(source3, Observer { (postAsyncFive(mediatorLiveData, transformation, source1.value, source2.value, it, source4.value, source5.value)) })
    mediatorLiveData.addSource(source4, Observer { (postAsyncFive(mediatorLiveData, transformation, source1.value, source2.value, source3.value, it, source5.value)) })
    mediatorLiveData.addSource(source5, Observer { (postAsyncFive(mediatorLiveData, transformation, source1.value, source2.value, source3.value, source4.value, it)) })
    return mediatorLiveData
}

/**
 * See [mergeAsyncTwo]
 */
fun <I1, I2, I3, I4, I5, I6, O> mergeAsyncSix(
    source1: LiveData<I1>,
    source2: LiveData<I2>,
    source3: LiveData<I3>,
    source4: LiveData<I4>,
    source5: LiveData<I5>,
    source6: LiveData<I6>,
    transformation: (a: I1?, b: I2?, c: I3?, d: I4?, e: I5?, f: I6?) -> O
): MediatorLiveData<O> {
    val mediatorLiveData = MediatorLiveData<O>()
    mediatorLiveData.addSource(source1, Observer { (postAsyncSix(mediatorLiveData, transformation, it, source2.value, source3.value, source4.value, source5.value, source6.value)) })
    mediatorLiveData.addSource(source2, Observer { (postAsyncSix(mediatorLiveData, transformation, source1.value, it, source3.value, source4.value, source5.value, source6.value)) })
    mediatorLiveData.addSource(source3, Observer { (postAsyncSix(mediatorLiveData, transformation, source1.value, source2.value, it, source4.value, source5.value, source6.value)) })
    mediatorLiveData.addSource(source4, Observer { (postAsyncSix(mediatorLiveData, transformation, source1.value, source2.value, source3.value, it, source5.value, source6.value)) })
    mediatorLiveData.addSource(source5, Observer { (postAsyncSix(mediatorLiveData, transformation, source1.value, source2.value, source3.value, source4.value, it, source6.value)) })
    mediatorLiveData.addSource(source6, Observer { (postAsyncSix(mediatorLiveData, transformation, source1.value, source2.value, source3.value, source4.value, source5.value, it)) })
    return mediatorLiveData
}

/**
 * See [mergeAsyncTwo]
 */
fun <I1, I2, I3, I4, I5, I6, I7, O> mergeAsyncSeven(
    source1: LiveData<I1>,
    source2: LiveData<I2>,
    source3: LiveData<I3>,
    source4: LiveData<I4>,
    source5: LiveData<I5>,
    source6: LiveData<I6>,
    source7: LiveData<I7>,
    transformation: (a: I1?, b: I2?, c: I3?, d: I4?, e: I5?, f: I6?, g: I7?) -> O
): MediatorLiveData<O> {
    val mediatorLiveData = MediatorLiveData<O>()
    mediatorLiveData.addSource(source1, Observer { (postAsyncSeven(mediatorLiveData, transformation, it, source2.value, source3.value, source4.value, source5.value, source6.value, source7.value)) })
    mediatorLiveData.addSource(source2, Observer { (postAsyncSeven(mediatorLiveData, transformation, source1.value, it, source3.value, source4.value, source5.value, source6.value, source7.value)) })
    mediatorLiveData.addSource(source3, Observer { (postAsyncSeven(mediatorLiveData, transformation, source1.value, source2.value, it, source4.value, source5.value, source6.value, source7.value)) })
    mediatorLiveData.addSource(source4, Observer { (postAsyncSeven(mediatorLiveData, transformation, source1.value, source2.value, source3.value, it, source5.value, source6.value, source7.value)) })
    mediatorLiveData.addSource(source5, Observer { (postAsyncSeven(mediatorLiveData, transformation, source1.value, source2.value, source3.value, source4.value, it, source6.value, source7.value)) })
    mediatorLiveData.addSource(source6, Observer { (postAsyncSeven(mediatorLiveData, transformation, source1.value, source2.value, source3.value, source4.value, source5.value, it, source7.value)) })
    mediatorLiveData.addSource(source7, Observer { (postAsyncSeven(mediatorLiveData, transformation, source1.value, source2.value, source3.value, source4.value, source5.value, source6.value, it)) })
    return mediatorLiveData
}

/**
 *  Merge many latest values to single data type
 */
fun <O> mergeMany(
    lives: Array<LiveData<*>>,
    transformation: (seq: List<Any?>) -> O
): MediatorLiveData<O> {
    val mediatorLiveData = MediatorLiveData<O>()
    // Registers one observer per array element, each capturing its index so the emitted item lands
    // in the right slot; an empty array registers no observers, so the mediator never emits.
    lives.forEachIndexed { index, liveData ->
        mediatorLiveData.addSource(liveData, Observer {
            // A fresh list of every source's current value is built for each emission; with values
            // 1, null and "a", and the second source emitting 5, the list passed on is [1, 5,
            // "a"].
            val newState: MutableList<Any?> = lives.map { it.value }.toMutableList()
            // Writing the emitted item into its own slot makes the list hold exactly what this
            // observer was handed.
            newState[index] = it
            postList(mediatorLiveData, transformation, newState)
        })
    }
    return mediatorLiveData
}

/**
 * See [mergeMany]
 */
fun <O> mergeAsyncMany(
    lives: Array<LiveData<*>>,
    transformation: (seq: List<Any?>) -> O
): MediatorLiveData<O> {
    val mediatorLiveData = MediatorLiveData<O>()
    lives.forEachIndexed { index, liveData ->
        mediatorLiveData.addSource(liveData, Observer {
            // The list is a new copy for each emission, so the queued task never shares it with a
            // later emission.
            val newState: MutableList<Any?> = lives.map { it.value }.toMutableList()
            newState[index] = it
            postListAsync(mediatorLiveData, transformation, newState)
        })
    }
    return mediatorLiveData
}

/**
 * Exposes this LiveData as LiveData of nullable values.
 */
fun <T> LiveData<T>.nullable(): LiveData<T?> = map { it }

/**
 * Wraps this LiveData into a MutableLiveData that mirrors its values.
 */
fun <T> LiveData<T>.mutable(): MutableLiveData<T> {
    // Returns the mediator typed as MutableLiveData; a value set on it directly lasts only until
    // this source emits again and overwrites it.
    val mediatorLiveData = MediatorLiveData<T>()
    mediatorLiveData.addSource(this, Observer {
        mediatorLiveData.value = it
    })
    return mediatorLiveData
}

/**
 * This single-thread executor is shared by mapAsync, every mergeAsync function and mergeAsyncMany,
 * so their transformations run one at a time in submission order and a slow transformation delays
 * all the others.
 */
private val mergeAsyncExecutor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory("LiveData.mergeAsync"))

/**
 * The synchronous helpers are called from source observers on the main thread, so setValue is
 * allowed here and delivers the result to observers immediately.
 */
private fun <I1, I2, O> postTwo(mediatorLiveData: MediatorLiveData<O>, transformation: (I1?, I2?) -> O, a: I1?, b: I2?) {
    mediatorLiveData.setValue(transformation(a, b))
}

private fun <I1, I2, I3, O> postThree(mediatorLiveData: MediatorLiveData<O>, transformation: (I1?, I2?, I3?) -> O, a: I1?, b: I2?, c: I3?) {
    mediatorLiveData.setValue(transformation(a, b, c))
}

private fun <I1, I2, I3, I4, O> postFour(mediatorLiveData: MediatorLiveData<O>, transformation: (I1?, I2?, I3?, I4?) -> O, a: I1?, b: I2?, c: I3?, d: I4?) {
    mediatorLiveData.setValue(transformation(a, b, c, d))
}

private fun <I1, I2, I3, I4, I5, O> postFive(mediatorLiveData: MediatorLiveData<O>, transformation: (I1?, I2?, I3?, I4?, I5?) -> O, a: I1?, b: I2?, c: I3?, d: I4?, e: I5?) {
    mediatorLiveData.setValue(transformation(a, b, c, d, e))
}

private fun <I1, I2, I3, I4, I5, I6, O> postSix(mediatorLiveData: MediatorLiveData<O>, transformation: (I1?, I2?, I3?, I4?, I5?, I6?) -> O, a: I1?, b: I2?, c: I3?, d: I4?, e: I5?, f: I6?) {
    mediatorLiveData.setValue(transformation(a, b, c, d, e, f))
}

private fun <I1, I2, I3, I4, I5, I6, I7, O> postSeven(mediatorLiveData: MediatorLiveData<O>, transformation: (I1?, I2?, I3?, I4?, I5?, I6?, I7?) -> O, a: I1?, b: I2?, c: I3?, d: I4?, e: I5?, f: I6?, g: I7?) {
    mediatorLiveData.setValue(transformation(a, b, c, d, e, f, g))
}

/**
 * The arguments are captured when the task is queued; the transformation then runs on the executor
 * thread, off the main thread, and postValue brings the result back.
 */
private fun <I1, I2, O> postAsyncTwo(mediatorLiveData: MediatorLiveData<O>, transformation: (I1?, I2?) -> O, a: I1?, b: I2?) {
    mergeAsyncExecutor.execute {
        mediatorLiveData.postValue(transformation(a, b))
    }
}

private fun <I1, I2, I3, O> postAsyncThree(mediatorLiveData: MediatorLiveData<O>, transformation: (I1?, I2?, I3?) -> O, a: I1?, b: I2?, c: I3?) {
    mergeAsyncExecutor.execute {
        mediatorLiveData.postValue(transformation(a, b, c))
    }
}

private fun <I1, I2, I3, I4, O> postAsyncFour(mediatorLiveData: MediatorLiveData<O>, transformation: (I1?, I2?, I3?, I4?) -> O, a: I1?, b: I2?, c: I3?, d: I4?) {
    mergeAsyncExecutor.execute {
        mediatorLiveData.postValue(transformation(a, b, c, d))
    }
}

private fun <I1, I2, I3, I4, I5, O> postAsyncFive(mediatorLiveData: MediatorLiveData<O>, transformation: (I1?, I2?, I3?, I4?, I5?) -> O, a: I1?, b: I2?, c: I3?, d: I4?, e: I5?) {
    mergeAsyncExecutor.execute {
        mediatorLiveData.postValue(transformation(a, b, c, d, e))
    }
}

private fun <I1, I2, I3, I4, I5, I6, O> postAsyncSix(mediatorLiveData: MediatorLiveData<O>, transformation: (I1?, I2?, I3?, I4?, I5?, I6?) -> O, a: I1?, b: I2?, c: I3?, d: I4?, e: I5?, f: I6?) {
    mergeAsyncExecutor.execute {
        mediatorLiveData.postValue(transformation(a, b, c, d, e, f))
    }
}

private fun <I1, I2, I3, I4, I5, I6, I7, O> postAsyncSeven(mediatorLiveData: MediatorLiveData<O>, transformation: (I1?, I2?, I3?, I4?, I5?, I6?, I7?) -> O, a: I1?, b: I2?, c: I3?, d: I4?, e: I5?, f: I6?, g: I7?) {
    mergeAsyncExecutor.execute {
        mediatorLiveData.postValue(transformation(a, b, c, d, e, f, g))
    }
}

/**
 * Does the same as postAsyncTwo for the list form used by mergeAsyncMany; the list passed in is
 * used only by this task.
 */
private fun <O> postListAsync(mediatorLiveData: MediatorLiveData<O>, transformation: (list: List<Any?>) -> O, value: List<Any?>) {
    mergeAsyncExecutor.execute {
        mediatorLiveData.postValue(transformation(value))
    }
}

/**
 * Synchronous counterpart of postListAsync, used by mergeMany; it runs the transformation on the
 * calling main thread.
 */
private fun <O> postList(mediatorLiveData: MediatorLiveData<O>, transformation: (list: List<Any?>) -> O, value: List<Any?>) {
    mediatorLiveData.setValue(transformation(value))
}
