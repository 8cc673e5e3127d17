package com.belmenix.playnow.ui.account.account.youraccount.settings.document

import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.Document
import app.datasource.DataSource
import app.livedata.combineLatest

/**
 * Error order in headerState: play regulations first, then upc regulations, then all documents.
 */
class DocumentViewModel(val playRegulations:DataSource<List<Document>>,
                        val upcRegulations: DataSource<List<Document>>,
                        val playNowApi:PlayNowApi,
                        val allDocumentsDataSource: DataSource<List<Document>>
) : ViewModel() {

    /**
     * Null lists are skipped and documents from all sources are merged and sorted by title,
     * keeping duplicates: [B] + null + [A, B] gives [A, B, B].
     */
    val documentsState = combineLatest(playRegulations.getData(), upcRegulations.getData(), allDocumentsDataSource.getData()) { playDocuments, upcDocuments, allDocuments ->
        listOfNotNull(playDocuments, upcDocuments, allDocuments).flatten().sortedBy { it.title }
    }

    // First error reported by any of the three sources.
    val headerState = combineLatest(
        playRegulations.getStatus(), upcRegulations.getStatus(), allDocumentsDataSource.getStatus()
    ) { playError, upcError, allError ->
            playError ?: upcError ?: allError
        }
}
