/*
 * Forwards every value to result through setValue, so calls have to come from the main thread.
 */
package com.belmenix.common.lifecycle

import androidx.lifecycle.MediatorLiveData

/**
 * Sets each received value on [result].
 */
internal class SwitchMapTwoResultSetter<Y>(private val result: MediatorLiveData<Any>) :
    (Y?) -> Unit {
    override fun invoke(value: Y?) = setResult(value)

    private fun setResult(value: Y?) {
        result.value = value
    }
}
