package com.belmenix.common.lifecycle

import androidx.lifecycle.MediatorLiveData

/**
 * Sets a received value on [mediator] only if it differs from the current one.
 */
internal class DistinctIfChangedSetter<T>(private val mediator: MediatorLiveData<Any>) :
    (T?) -> Unit {
    override fun invoke(value: T?) = setIfChanged(value)

    private fun setIfChanged(value: T?) {
        // The check uses equals, so an equal value, null included, is not set again.
        if (mediator.value != value) {
            mediator.value = value
        }
    }
}
