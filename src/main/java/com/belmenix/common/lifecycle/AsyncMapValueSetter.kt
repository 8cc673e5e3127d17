package com.belmenix.common.lifecycle

import androidx.lifecycle.MediatorLiveData

/**
 * Passes each received value on to [mediator].
 */
internal class AsyncMapValueSetter<T>(private val mediator: MediatorLiveData<Any>) :
    (T?) -> Unit {
    override fun invoke(value: T?) = setMediatorValue(value)

    /**
     * Goes through safeSetValue instead of assigning mediator.value directly.
     */
    private fun setMediatorValue(value: T?) = mediator.safeSetValue(value)
}
