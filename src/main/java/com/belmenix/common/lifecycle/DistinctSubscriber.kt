package com.belmenix.common.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Sets the first received value on [mediator] and then follows [thisDistinct],
 * passing on only changed values.
 */
internal class DistinctSubscriber<T>(
    private val mediator: MediatorLiveData<Any>,
    private val thisDistinct: LiveData<T>
) :
    (T?) -> Unit {
    override fun invoke(value: T?) = subscribeDistinct(value)

    private fun subscribeDistinct(value: T?) {
        // The first value is set even if equal to the current one; only later values from
        // thisDistinct pass through the change check.
        mediator.value = value
        mediator.addSource(
            thisDistinct, LiveDataFunctionObserver(
                DistinctIfChangedSetter(
                    mediator
                )
            )
        )
    }
}
