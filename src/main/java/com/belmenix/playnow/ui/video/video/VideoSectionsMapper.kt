/*
 * Maps values for the video screen, chosen by case. Case 0 turns a section list into a header
 * followed by product section items, then shows them. Case 1 relabels a single section, and any
 * other case sets the adapter's voucher items. Case 0 passes each section through a case-1 mapper
 * before ProductSectionsMapper, so relabelling happens before item mapping.
 */
package com.belmenix.playnow.ui.video.video

import androidx.lifecycle.ViewModel
import app.items.HeaderItem
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.ui.voucher.VoucherViewModel

class VideoSectionsMapper private constructor(
    val case: Int,
    private val fragment: VideoScreenFragment,
    private val viewModel: ViewModel
) : (Any?) -> Any {

    constructor(fragment: VideoScreenFragment, viewModel: ViewModel, case: Int) : this(case, fragment, viewModel)

    /**
     * Creates the case-1 mapper that case 0 applies to each section.
     */
    constructor(viewModel: VideoScreenViewModel, fragment: VideoScreenFragment) : this(1, fragment, viewModel)

    override fun invoke(p1: Any?): Any = when(case) {
        0 -> {
            @Suppress("UNCHECKED_CAST")
            val sections = p1 as List<Section>
            val productSections = sections
                .asSequence()
                .map(VideoSectionsMapper(viewModel as VideoScreenViewModel, fragment))
                .map { ProductSectionsMapper.mapper(it as Section) }
                .toList()
            // The header always comes first, so three sections give four items.
            val items = listOf(HeaderItem(fragment.getString(R.string.video))) + productSections
            fragment.contentAdapter.submitList(items)
            // The content is shown only after the new list has been submitted.
            fragment.loaderIndicator.showContent()
            Unit
        }
        1 -> {
            var section = p1 as Section
            // The main section and the selected rental section are shown under the lobby tab name
            if (section.label == Section.Label.MAIN ||
                section.id == (viewModel as VideoScreenViewModel).selectedSectionId
            ) {
                section = section.copy(section.id, fragment.myLobbyTab, section.component3(), fragment.myLobbyTab)
            }
            // Sections that are neither main nor selected are returned unchanged.
            section
        }
        else -> {
            val vouchers = p1 as List<*>
            fragment.contentAdapter.voucherItems = VoucherViewModel.mapToItems(vouchers)
            Unit
        }
    }
}
