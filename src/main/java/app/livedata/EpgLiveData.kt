package app.livedata

import androidx.lifecycle.MutableLiveData

/** Holds the EPG item chosen for the screen; set directly by the code that resolves it. */
open class EpgLiveData<T> : MutableLiveData<T>()
