/*
 * Copies each value into result with setValue, which LiveData accepts only on the main thread.
 */
package com.belmenix.common.lifecycle

import androidx.lifecycle.MediatorLiveData

/**
 * Sets each received value on [result].
 */
internal class SwitchMapOneResultSetter<T>(private val result: MediatorLiveData<Any>) :
    (T?) -> Unit {
    override fun invoke(value: T?) = setResult(value)

    private fun setResult(value: T?) {
        result.value = value
    }
}
