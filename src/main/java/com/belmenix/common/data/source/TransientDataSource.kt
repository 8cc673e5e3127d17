/*
 * Forwards a data source's data and errors through two StatefulMediatorLiveData wrappers and
 * clears the delegate once neither wrapper has an active observer. The activeState of each wrapper
 * feeds one MediatorLiveData that ORs the two flags. An observer registered forever on that
 * mediator calls clear() each time the combined flag is false.
 */
package com.belmenix.common.data.source

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.lifecycle.StatefulMediatorLiveData

/**
 * Tracks active observers and clears delegate data source when neither its data
 * nor its errors have any.
 */
class TransientDataSource<T>(
    private val delegate: DataSource<T>
) : DataSource<T> {

    override val data: StatefulMediatorLiveData<T> = StatefulMediatorLiveData(delegate.data as LiveData<T>)
    override val errors: StatefulMediatorLiveData<DataSourceException?> = StatefulMediatorLiveData(delegate.errors as LiveData<DataSourceException?>)

    init {
        val combined = MediatorLiveData<Boolean>().apply {
            addSource(data.activeState) {
                // The flag for the side that changed comes from the event, and the other side's
                // flag is read live from its wrapper.
                postState(this, it, errors.hasActiveObservers())
            }
            addSource(errors.activeState) {
                postState(this, data.hasActiveObservers(), it)
            }
        }

        // observeForever keeps the combined mediator active for the life of this source, so its
        // two sources are always followed.
        combined.observeForever {
            if (!it) clear()
        }
    }

    private fun postState(state: MediatorLiveData<Boolean>, data: Boolean, errors: Boolean) {
        Log.v(TAG, "data: $data error: $errors $this")

        // For example, if data loses its last observer while errors still has one, false or true
        // gives true, so nothing is cleared.
        state.value = data or errors
    }

    override fun clear() {
        Log.d(TAG, "Clearing $this")

        delegate.clear()
    }

    override fun reload() {
        delegate.reload()
    }

    override fun toString(): String = "Transient($delegate)"

    companion object {
        const val TAG = "n7.TransientDS"
    }
}
