/*
 * Merges three document sources into one list sorted by title and merges their statuses into a
 * single error value. Both values are built with combineLatest over the sources' LiveData.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.document

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.Document
import app.datasource.DataSource
import app.livedata.combineLatest

class DocumentViewModel(val playRegulations:DataSource,
                        val upcRegulations: DataSource,
                        val playNowApi:PlayNowApi,
                        val allDocumentsDataSource: DataSource
) : ViewModel() {

    @Suppress("UNCHECKED_CAST")
    val documentsState = combineLatest(playRegulations.data as LiveData<List<Document>?>, upcRegulations.data as LiveData<List<Document>?>, allDocumentsDataSource.data as LiveData<List<Document>?>) { playDocuments, upcDocuments, allDocuments ->
        listOfNotNull(playDocuments, upcDocuments, allDocuments).flatten().sortedBy { it.title }
    }

    // First error reported by any of the three sources.
    val headerState = combineLatest(
        playRegulations.status, upcRegulations.status, allDocumentsDataSource.status
    ) { playError: Any?, upcError: Any?, allError: Any? ->
            playError ?: upcError ?: allError
        }
}
