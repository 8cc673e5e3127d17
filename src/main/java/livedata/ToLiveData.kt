package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.Flow

/** The values of this flow as LiveData, collected while the LiveData is observed. */
fun <T> toLiveData(flow: Flow<T>): LiveData<T> = flow.asLiveData()

/** A LiveData is already observable as it is; the call keeps the form that flows use. */
fun <T> LiveData<T>.toLiveData(): LiveData<T> = this
