package livedata

import androidx.lifecycle.LiveData

/** A source's data as the untyped value the home screen's combiners read. */
@Suppress("UNCHECKED_CAST")
fun toStateLiveData(data: LiveData<*>): LiveData<Any?> = data as LiveData<Any?>

/** A LiveData as the LiveData to observe (the form the product screens use). */
fun <T> LiveData<T>.asLiveData(): LiveData<T> = this
