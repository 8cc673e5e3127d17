package com.belmenix.playnow.ui.common.details.catalog.vod

import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource

/** Sets the value, as the catalog's sort and order choices do. */
internal fun <T> MutableLiveData<T>.update(value: T) {
    this.value = value
}

/** Loads the source unless it already holds data. */
internal fun DataSource.ensureValue() {
    if (data.value == null) refresh()
}
