package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.livedata.zip3

/** The latest values of three sources, from the time each of them has been set; the first one typed. */
@Suppress("UNCHECKED_CAST")
fun <A, R> combineLatest(
    first: LiveData<A>, second: LiveData<*>, third: LiveData<*>, combine: (A, Any?, Any?) -> R
): MediatorLiveData<R> = zip3(first, second as LiveData<Any?>, third as LiveData<Any?>, combine)
