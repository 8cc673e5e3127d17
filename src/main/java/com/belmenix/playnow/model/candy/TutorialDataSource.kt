/*
 * Loads tutorial items from a document chosen by the user's points state. Each emission of the
 * points source picks an alias, clears and replaces the previous document source, and waits for
 * that source's next result through pollNext. A successful result is decoded as a JSON list into
 * data, and a failure is reported in error as a DataSourceException. refresh only refreshes the
 * points source, so a new document is loaded when that source emits again.
 */
package com.belmenix.playnow.model.candy

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.data.source.pollNext
import com.belmenix.common.lifecycle.safeSetValue
import com.belmenix.common.util.concurrent.runOnMainThread
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.api.v2.common.dto.Document

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class TutorialDataSource(
    documentDsFactory: (String) -> DataSource<Document>,
    private val pointsForUseDataSource: DataSource<List<CandyPointsDto>>,
    private val json: Json,
) : DataSource<List<TutorialItemData>> {
    private var currentDocumentDataSource: DataSource<Document>? = null

    init {
        runOnMainThread {
            val data = pointsForUseDataSource.data
            // The observer is never removed, so this source follows every later points emission.
            data.observeForever { pointsForUse ->
                val useBonusPoints =
                    pointsForUse
                        ?.find { it.pointsType == CandyPointsDto.Type.FOR_USE }
                        ?.bonus
                        ?: false
                // A null list, no FOR_USE entry or a null bonus all give false and select the
                // plain tutorial alias.
                val alias =
                    if (useBonusPoints) TUTORIAL_BONUS_ALIAS
                    else TUTORIAL_ALIAS

                val documentDataSource = documentDsFactory(alias)
                currentDocumentDataSource?.clear()
                currentDocumentDataSource = documentDataSource
                // Results from a source that a newer emission has already replaced are dropped by
                // the identity check below.
                documentDataSource.pollNext { result ->
                    if (documentDataSource !== currentDocumentDataSource) return@pollNext
                    if (result.isSuccess) {
                        parseDocument(result.getOrNull())
                    } else {
                        _error.postValue(
                            result.exceptionOrNull()
                                ?.let { DataSourceException(documentDataSource, it) }
                        )
                    }
                }
                documentDataSource.refresh()
            }
        }
    }

    private val _data = MutableLiveData<List<TutorialItemData>>()
    override val data: LiveData<List<TutorialItemData>> = _data

    private val _error = MutableLiveData<DataSourceException?>()
    override val error: LiveData<DataSourceException?> = _error

    override fun clear() {
    }

    override fun refresh() {
        pointsForUseDataSource.refresh()
    }

    private fun parseDocument(document: Document?) {
        // A null document clears data as well as setting an error.
        if (document == null) {
            Log.e(TAG, "Cannot parse null document")
            _error.postValue(DataSourceException(this, IllegalStateException("Document is null")))
            _data.safeSetValue(null)
            return
        }

        // On a decode failure or missing content, data keeps its previous list and only error is
        // set; requireNotNull's exception is caught here too.
        try {
            _error.postValue(null)
            _data.postValue(json.decodeFromString<List<TutorialItemData>>(requireNotNull(document.content) { "Document has no content" }))
        } catch (e: Exception) {
            Log.e(TAG, "Document parse exception:", e)
            _error.postValue(DataSourceException(this, e))
        }
    }

    companion object {
        private const val TAG = "n7.TutorialDataSource"
        private const val TUTORIAL_BONUS_ALIAS = "tutorial-android-bonus"
        private const val TUTORIAL_ALIAS = "tutorial-android"
    }
}
