package com.belmenix.playnow.ui.video.video

import com.belmenix.playnow.R

/**
 * Case 0: the retry of the screen's error row (loads every section source again).
 * Case 1: the name the main and selected rental sections are shown under.
 */
class VideoScreenProviders(private val fragment: VideoScreenFragment, private val case: Int) : () -> Any?, Runnable {
    override fun invoke(): Any? = when (case) {
        0 -> with(fragment.viewModel) {
            hboProductSectionsDataSource.refresh()
            rentalProductSectionsDataSource.refresh()
            sectionProductSources.getSources().forEach { it.refresh() }
        }
        else -> fragment.getString(R.string.tab_video)
    }

    override fun run() {
        invoke()
    }
}
