package com.belmenix.playnow.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.datasource.DataSource

class SubscriberContextViewModel(subscriberContextDataSource: DataSource) :
    ViewModel() {
    val subscriberContext = subscriberContextDataSource
    val contextLiveData = MutableLiveData<Any?>()
    /**
     * Set true by the error dialog listeners. Nothing in this class resets it.
     */
    var dismissed = false

    init {
        subscriberContext.status.observeForever { contextLiveData.setValue(subscriberContext.data.value) }
    }
}
