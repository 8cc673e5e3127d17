/*
 * Updates view model state, chosen by case. Case 0 stores the emitted section's id as
 * selectedSectionId, case 1 clears isSectionsLoading, and any other case clears isPageLoading.
 */
package com.belmenix.playnow.ui.video.video

import com.belmenix.playnow.api.v2.common.dto.Section

class VideoLoadStateSetter(
    private val viewModel: VideoScreenViewModel,
    val case: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        viewModel.run {
            when(case) {
                0 -> {
                    val selectedSection = (p1 as Section?)
                    // A null section resets the selection to 2906872.
                    selectedSectionId = selectedSection?.id ?: 2906872L
                }
                1 -> isSectionsLoading = false
                else -> isPageLoading = false
            }
        }
    }
}
