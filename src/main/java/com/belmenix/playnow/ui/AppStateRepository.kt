package com.belmenix.playnow.ui

import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSourceException

/**
 * The app-wide error state of the data layer. A data source that fails for the whole app posts its
 * DataSourceException here; MainActivity observes [state] and shows the error unless errors are
 * suppressed. A null value means no error is pending.
 */
class AppStateRepository {
    val state = MutableLiveData<DataSourceException?>(null)
}
