package app.obrevo

import androidx.lifecycle.MutableLiveData
import app.playnow.callbacks.SerializedCache

/** The cache's store (the LiveData its decoded values and errors are posted to). */
@Suppress("UNCHECKED_CAST")
internal val SerializedCache<*>.liveData: MutableLiveData<Any?>
    get() = getStore() as MutableLiveData<Any?>
