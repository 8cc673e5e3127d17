package app.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/** A MediatorLiveData whose value is set from the sources it combines, or directly. */
open class CombinedLiveData<T> : MediatorLiveData<T>() {
    private val sources = mutableListOf<LiveData<*>>()

    override fun <S : Any?> addSource(source: LiveData<S>, onChanged: Observer<in S>) {
        super.addSource(source, onChanged)
        sources.add(source)
    }

    override fun <S : Any?> removeSource(toRemove: LiveData<S>) {
        super.removeSource(toRemove)
        sources.remove(toRemove)
    }

    /** Detaches every source added so far, so the value follows only the sources added next. */
    fun removeAllSources() {
        sources.toList().forEach { removeSource(it) }
    }
}
