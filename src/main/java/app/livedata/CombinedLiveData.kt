package app.livedata

import androidx.lifecycle.MediatorLiveData

/** A MediatorLiveData whose value is set from the sources it combines, or directly. */
open class CombinedLiveData<T> : MediatorLiveData<T>()
