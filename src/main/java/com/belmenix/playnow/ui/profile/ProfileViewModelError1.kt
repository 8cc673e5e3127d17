package com.belmenix.playnow.ui.profile

import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException
import kotlin.jvm.internal.Lambda

/** Publishes the reported data source error to the given live data. */
class ProfileViewModelError1(private val errorLiveData: MediatorLiveData<Throwable>) : Lambda<Unit>(1),
    Function1<DataSourceException?, Unit> {
    /**
     * A null exception is passed on unchanged; nothing here filters, wraps or copies it first.
     */
    override fun invoke(exception: DataSourceException?) {
        errorLiveData.setValue(exception)
    }
}
