/*
 * Sets each received throwable, including null, as the new value of the error LiveData.
 */
package com.belmenix.playnow.ui.tv.tv

import androidx.lifecycle.MutableLiveData

class ThrowableErrorHandler(private val errorData: MutableLiveData<Throwable>) :
    (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        // Unlike the data source handlers, this accepts any Throwable.
        errorData.value = throwable
    }
}
