package com.belmenix.playnow.ui.account.account.yourcontent.record

/** The records screen's view model, under the names the Koin definitions use. */
typealias RecordsViewModel = RecordViewModel

typealias RecordingsViewModel = RecordViewModel
