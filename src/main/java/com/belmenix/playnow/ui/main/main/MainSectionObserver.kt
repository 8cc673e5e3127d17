/*
 * Rebuilds a MediatorLiveData when one of its three inputs emits. The new value replaces the input
 * chosen by caseId, and the other two are read from the view model's current values. Cases 0 to 2
 * rebuild section items from liveItems, epgItems and sections. Case 3, case 4 and every other
 * caseId rebuild the section map from channelIds, channels and epgChannels.
 */
package com.belmenix.playnow.ui.main.main

import androidx.lifecycle.MediatorLiveData
import app.items.ProductSectionItem
import app.items.RecommendationSectionItem
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Section

class MainSectionObserver(
    private val viewModel: MainViewModel,
    private val target: MediatorLiveData<Any?>,
    private val caseId: Int
) : (Any?) -> Unit {
    /**
     * The result is cast to the type of the argument it replaces. A value of the wrong outer type
     * throws ClassCastException, while null passes through as null.
     */
    override fun invoke(
        result: Any?
    ) = when (caseId) {
        0 -> MainViewModel.buildSectionItems(
            target,
            result as List<Number>?,
            viewModel.epgItems.value as Map<Long, ProductSectionItem>?,
            @Suppress("UNCHECKED_CAST") viewModel.sections.value as Map<Long, RecommendationSectionItem>?
        )
        1 -> MainViewModel.buildSectionItems(
            target,
            viewModel.liveItems.value as List<Number>?,
            result as Map<Long, ProductSectionItem>?,
            @Suppress("UNCHECKED_CAST") viewModel.sections.value as Map<Long, RecommendationSectionItem>?
        )
        2 -> MainViewModel.buildSectionItems(
            target,
            viewModel.liveItems.value as List<Number>?,
            viewModel.epgItems.value as Map<Long, ProductSectionItem>?,
            result as Map<Long, RecommendationSectionItem>?
        )
        // Any caseId other than 0 to 4, not only 5, reaches the last branch and treats result as
        // the EPG channel map.
        3 -> MainViewModel.buildSectionMap(
            target,
            result as List<Number>?,
            @Suppress("UNCHECKED_CAST") viewModel.channels.value as Map<Long, Section>?,
            @Suppress("UNCHECKED_CAST") viewModel.epgChannels.value as Map<Long, List<ProductDigest>>?
        )
        4 -> MainViewModel.buildSectionMap(
            target,
            viewModel.channelIds.value as List<Number>?,
            result as Map<Long, Section>?,
            @Suppress("UNCHECKED_CAST") viewModel.epgChannels.value as Map<Long, List<ProductDigest>>?
        )
        else -> MainViewModel.buildSectionMap(
            target,
            viewModel.channelIds.value as List<Number>?,
            @Suppress("UNCHECKED_CAST") viewModel.channels.value as Map<Long, Section>?,
            result as Map<Long, List<ProductDigest>>?
        )
    }
}
