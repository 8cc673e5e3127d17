/*
 * Extension helpers that turn a DataSource's separate values and errors streams into one Result
 * callback, and that choose between reusing the current value and refreshing. Each poll function
 * merges both streams into a new MediatorLiveData, observes it, and detaches both sources once a
 * result reaches the observer. getOrFetch and retrieve answer at once from a present value.
 * Otherwise they register a poll first and only then call refresh or setQuery, so the fetched
 * result is caught.
 */
package com.belmenix.common.data.source

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.lifecycle.observe
import com.belmenix.common.lifecycle.observeNext
import com.belmenix.common.lifecycle.observeNextWithLifecycle
import com.belmenix.common.lifecycle.observeWithLifecycle

fun <S : Any> DataSource<S>.pollWithLifecycle(
        lifecycleOwner: LifecycleOwner,
        callback: (Result<S>) -> Unit
) {
    // A new mediator per call gives each poll its own merged stream, so detaching sources here
    // leaves other pollers untouched.
    val callbackState = MediatorLiveData<Result<S>>()
    // Values become success results; postValue hands off to the main thread, so several posts
    // before dispatch collapse into the last one.
    callbackState.addSource(values) { callbackState.postValue(Result.success(it)) }
    callbackState.addSource(errors) {
        // A null error is skipped, so only real exceptions become failures.
        if (it != null) callbackState.postValue(Result.failure(it))
    }

    observeWithLifecycle(callbackState, lifecycleOwner) {
        // Detaching both sources on the first delivered result stops further values or errors from
        // being posted into this mediator.
        callbackState.removeSource(values)
        callbackState.removeSource(errors)

        // Both sources only post non-null Result objects, so requireNotNull passes here.
        callback(requireNotNull(it))
    }
}

fun <S : Any> DataSource<S>.poll(
        callback: (Result<S>) -> Unit
) {
    val callbackState = MediatorLiveData<Result<S>>()
    callbackState.addSource(values) { callbackState.postValue(Result.success(it)) }
    callbackState.addSource(errors) {
        if (it != null) callbackState.postValue(Result.failure(it))
    }

    // Same merge as pollWithLifecycle, but observed through observe with no lifecycle owner.
    observe(callbackState) {
        callbackState.removeSource(values)
        callbackState.removeSource(errors)

        callback(requireNotNull(it))
    }
}

fun <S : Any> DataSource<S>.pollNextWithLifecycle(
        lifecycleOwner: LifecycleOwner,
        callback: (Result<S>) -> Unit
) {
    val callbackState = MediatorLiveData<Result<S>>()
    callbackState.addSource(values) { callbackState.postValue(Result.success(it)) }
    callbackState.addSource(errors) {
        if (it != null) callbackState.postValue(Result.failure(it))
    }

    observeNextWithLifecycle(callbackState, lifecycleOwner) {
        callbackState.removeSource(values)
        callbackState.removeSource(errors)

        callback(requireNotNull(it))
    }
}

fun <S : Any> DataSource<S>.pollNext(
        callback: (Result<S>) -> Unit
) {
    val callbackState = MediatorLiveData<Result<S>>()
    callbackState.addSource(values) { callbackState.postValue(Result.success(it)) }
    callbackState.addSource(errors) {
        if (it != null) callbackState.postValue(Result.failure(it))
    }

    observeNext(callbackState) {
        callbackState.removeSource(values)
        callbackState.removeSource(errors)

        callback(requireNotNull(it))
    }
}

fun DataSource<*>.refreshIfEmpty() {
    // Only the presence of a value counts; a present value is never refreshed here, however old it
    // is.
    if (values.value == null) refresh()
}

fun DataSource<Collection<*>?>.refreshIfEmptyCollection() {
    val value = values.value

    // Refreshes when there is no value, and also when the value has zero elements, such as an
    // empty list.
    if (value == null || value.isEmpty()) refresh()
}

fun DataSource<Map<*, *>?>.refreshIfEmptyMap() {
    val value = values.value

    if (value == null || value.isEmpty()) refresh()
}


/**
 * @param callback all errors are connected on this callback. You can just ignore error or react to
 * faily result in any case (for example return default value while error occurs).
 */
fun <S : Any> DataSource<S>.getOrFetchWithLifecycle(
        lifecycleOwner: LifecycleOwner,
        callback: (Result<S>) -> Unit
) {
    val alreadyExisting = values.value
    // A present value is handed back synchronously on the caller's thread, and no refresh happens.
    if (alreadyExisting != null) callback(Result.success(alreadyExisting))
    else {
        // The poll is registered before refresh so a result produced by refresh is not missed; the
        // callback gets either the next value or the next error.
        pollNextWithLifecycle(lifecycleOwner, callback)
        refresh()
    }
}

/**
 * @param callback all errors are connected on this callback. You can just ignore error or react to
 * faily result in any case (for example return default value while error occurs).
 */
fun <S : Any> DataSource<S>.getOrFetch(
        callback: (Result<S>) -> Unit
) {
    val alreadyExisting = values.value
    if (alreadyExisting != null) callback(Result.success(alreadyExisting))
    else {
        pollNext(callback)
        refresh()
    }
}

fun <D : Any, Q, S> PartitionedDataSource<D, Q>.retrieveWithLifecycle(
        lifecycleOwner: LifecycleOwner,
        query: Q,
        getElement: D?.() -> S,
        callback: (Result<S>) -> Unit
) {
    // getElement runs on data that may be null, so it must handle null itself; a lookup that
    // yields null sends the call down the query path.
    val alreadyExisting = values.value.getElement()

    if (alreadyExisting != null) {
        callback(Result.success(alreadyExisting))
    } else {
        pollNextWithLifecycle(lifecycleOwner) {
            // Fetched data goes through the same getElement, so the element may still be null; a
            // failure passes through map unchanged.
            callback(it.map { data -> data.getElement() })
        }
        // setQuery comes after the poll for the same reason refresh does in getOrFetch.
        setQuery(query)
    }
}

fun <D : Any, Q, S> PartitionedDataSource<D, Q>.retrieve(
        query: Q,
        getElement: D?.() -> S,
        callback: (Result<S>) -> Unit
) {
    val alreadyExisting = values.value.getElement()

    if (alreadyExisting != null) {
        callback(Result.success(alreadyExisting))
    } else {
        pollNext {
            callback(it.map { data -> data.getElement() })
        }
        setQuery(query)
    }
}
