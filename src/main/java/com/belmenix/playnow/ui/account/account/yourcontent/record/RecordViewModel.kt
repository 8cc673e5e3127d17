package com.belmenix.playnow.ui.account.account.yourcontent.record

import androidx.lifecycle.ViewModel
import app.livedata.map
import app.playnow.callbacks.BookmarkRepository
import com.belmenix.playnow.ui.ItemSelector

class RecordViewModel(val recordRepository: BookmarkRepository) : ViewModel() {

    val source = recordRepository.status
    val records = recordRepository.data.map(ItemSelector(29))

    // Records grouped by status; the ready and pending lists are both derived from it.
    private val recordsByStatus = records.map(RecordFunction(0))
    /**
     * Both lists come from one grouping, so a record appears in at most one of them.
     */
    val readyRecords = recordsByStatus.map(RecordFunction(1))
    val pendingRecords = recordsByStatus.map(RecordFunction(2))

    companion object
}

/** Deletes the record [id]; [callback] gets the repository's Result. */
fun BookmarkRepository.cancelRecord(id: Long, callback: (Any?) -> Unit) = delete(id) { result -> callback(result) }
