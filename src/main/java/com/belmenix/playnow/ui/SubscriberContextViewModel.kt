/*
 * ViewModel that copies the subscriber context data into contextLiveData each time the data
 * source's status emits. It also holds a dismissed flag that the dialog listeners set.
 */
package com.belmenix.playnow.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.datasource.DataSource

class SubscriberContextViewModel(subscriberContextDataSource: DataSource) :
    ViewModel() {
    val subscriberContext = subscriberContextDataSource
    val contextLiveData = MutableLiveData<Any?>()
    var dismissed = false

    /**
     * The observer ignores the status value it receives and republishes data.value, so
     * contextLiveData follows the status emissions.
     */
    private val statusObserver = Observer<Any?> { contextLiveData.setValue(subscriberContext.data.value) }

    init {
        // observeForever has no lifecycle, so onCleared must remove the observer or the data
        // source keeps this ViewModel alive.
        subscriberContext.status.observeForever(statusObserver)
    }

    override fun onCleared() {
        subscriberContext.status.removeObserver(statusObserver)
        super.onCleared()
    }
}
