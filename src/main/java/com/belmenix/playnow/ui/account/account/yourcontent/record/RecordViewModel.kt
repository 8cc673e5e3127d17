package com.belmenix.playnow.ui.account.account.yourcontent.record

import androidx.lifecycle.ViewModel
import app.livedata.filter
import app.playnow.callbacks.BookmarkRepository
import com.belmenix.playnow.ui.ItemSelector

class RecordViewModel(val recordRepository: BookmarkRepository) : ViewModel() {

    val source = recordRepository
    val records = recordRepository.data.filter(ItemSelector(29))

    // Records grouped by status; the ready and pending lists are both derived from it.
    private val recordsByStatus = records.filter(RecordFunction(0))
    /**
     * Both lists come from one grouping, so a record appears in at most one of them.
     */
    val readyRecords = recordsByStatus.filter(RecordFunction(1))
    val pendingRecords = recordsByStatus.filter(RecordFunction(2))

    companion object
}
