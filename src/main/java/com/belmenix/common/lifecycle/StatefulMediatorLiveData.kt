/*
 * Merges the given sources into one value, where whichever source changed last wins. It also
 * reports through a separate LiveData whether it has active observers.
 */
package com.belmenix.common.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

class StatefulMediatorLiveData<T> : MediatorLiveData<T> {

    constructor() : super()

    constructor(vararg delegates: LiveData<T>) : this() {
        for (d in delegates) {
            addSource(d, StatefulMediatorFunctionObserver<T> { value = it })
        }
    }

    /**
     * Holds no value until the first onActive, then follows true or false.
     */
    private val mutableActiveState: MutableLiveData<Boolean> = MutableLiveData()

    val activeState: LiveData<Boolean>
        get() = mutableActiveState

    override fun onActive() {
        super.onActive()
        mutableActiveState.value = true
    }

    override fun onInactive() {
        super.onInactive()
        mutableActiveState.value = false
    }
}
