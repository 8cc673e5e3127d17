/*
 * Turns a suggestions data source into its LiveData; a null source yields null instead of an empty
 * stream.
 */
package com.belmenix.playnow.ui.search

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.SearchSuggestions

internal object SearchViewModelAutocompleteSource : Function1<DataSource<SearchSuggestions>?, LiveData<out SearchSuggestions?>?> {
    override fun invoke(source: DataSource<SearchSuggestions>?): LiveData<out SearchSuggestions?>? = source?.liveData()
}
