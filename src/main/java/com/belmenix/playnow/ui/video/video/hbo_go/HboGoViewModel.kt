/*
 * Holds the section data source for the screen and exposes its data as a MediatorLiveData of
 * sections.
 */
package com.belmenix.playnow.ui.video.video.hbo_go

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.v2.common.dto.Section
import app.datasource.ClearableDataSource
import app.livedata.toMediator

class HboGoViewModel(
    hboProductSectionsDataSource: ClearableDataSource
) : ViewModel() {

    var loading: Boolean = false

    val dataSource: ClearableDataSource = hboProductSectionsDataSource

    /**
     * The cast is unchecked, so data of another element type fails only when an element is later
     * read as a Section.
     */
    @Suppress("UNCHECKED_CAST")
    val sectionsState: MediatorLiveData<List<Section>?> =
        (hboProductSectionsDataSource.data as LiveData<List<Section>?>).toMediator()

    init {
        hboProductSectionsDataSource.status
    }
}
