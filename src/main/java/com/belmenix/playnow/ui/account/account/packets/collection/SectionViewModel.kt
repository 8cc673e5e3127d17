/*
 * Exposes a data source's data as sections, mapping it through an ItemSelector and dropping null
 * results.
 */
package com.belmenix.playnow.ui.account.account.packets.collection

import androidx.lifecycle.ViewModel
import app.datasource.DataSource
import app.livedata.mapNotNull
import com.belmenix.playnow.ui.ItemSelector

class SectionViewModel(
    val sectionDataSource: DataSource
) : ViewModel() {

    init {
        sectionDataSource.data
    }

    val sections = sectionDataSource.data.mapNotNull(ItemSelector(13))

    init {
        sectionDataSource.status
    }
}
