/*
 * Wraps a DataSource of Section as a ViewModel: section, products and error are LiveData taken
 * from the source, and load() returns nothing but forwards to the source.
 */
package com.belmenix.playnow.ui.account.login.packet.collection

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.mapNotNull
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.api.v2.common.dto.Section

class CollectionViewModel(
    private val sectionDataSource: DataSource<Section>
) : ViewModel() {

    val section: LiveData<Section?> = sectionDataSource.c()
    /**
     * Calls c() again rather than reusing section.
     */
    val products: LiveData<List<Product>> = sectionDataSource.c().mapNotNull { it?.e() }
    val error: LiveData<DataSourceException?> = sectionDataSource.k()

    fun load() {
        sectionDataSource.g()
    }
}
