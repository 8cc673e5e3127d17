/*
 * Picks the error stream out of a paged product source, so search errors can be observed
 * separately from results.
 */
package com.belmenix.playnow.ui.search

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.Product

internal object SearchViewModelEpgErrors : Function1<PagedDataSource<PagedList<Product>>?, LiveData<out DataSourceException?>?> {
    /**
     * A null source gives null rather than an empty stream.
     */
    override fun invoke(source: PagedDataSource<PagedList<Product>>?): LiveData<out DataSourceException?>? = source?.errors()
}
