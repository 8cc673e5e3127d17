package app.datasource2

import androidx.lifecycle.LiveData
import app.livedata.mapNonNull
import app.playnow.callbacks.ResultMapper
import androidx.lifecycle.MediatorLiveData

/** Keeps [liveData] observed for as long as the process lives, so its sources stay active. */
class LiveDataAction(val kind: Int, private val liveData: LiveData<*>) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        (liveData as LiveData<Any?>).observeForever { }
    }
}

/** The untyped form of mapNonNull for a [ResultMapper] that answers with a LiveData or null. */
internal fun LiveData<*>.mapNonNull(transform: ResultMapper): MediatorLiveData<Any?> = mapNonNull(this, transform)
