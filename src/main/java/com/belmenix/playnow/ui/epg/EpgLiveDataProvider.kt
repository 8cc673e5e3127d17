/*
 * Builds a MediatorLiveData for the EPG fragment, wired one of two ways by kind. Kind 0 merges the
 * view model's offset and refresh through EpgZoomObserver modes 1 and 2, which both call
 * EpgFragment.postScaledWidth with the latest pair. Any other kind merges the fragment's
 * timeWindowHeight, through EpgZoomObserver mode 0, with refresh through SwitchCallback, and
 * observes the result for the view lifecycle.
 */
package com.belmenix.playnow.ui.epg

import androidx.lifecycle.MediatorLiveData
import com.belmenix.playnow.ui.common.details.catalog.vod.FragmentLambdaMapper
import com.belmenix.playnow.ui.common.details.product.productdescription.SwitchCallback
import com.belmenix.playnow.ui.common.purchase.packet.IdObserver

class EpgLiveDataProvider(
    val fragment: EpgFragment,
    val kind: Int
) : Function0<MediatorLiveData<Any?>> {
    override fun invoke(): MediatorLiveData<Any?> = when (kind) {
        0 -> {
            val mediator = MediatorLiveData<Any?>()
            val viewModel = fragment.viewModel
            // Mode 1 takes the new offset as its argument and reads refresh from the view model,
            // while mode 2 does the reverse, so a change in either source recomputes the value.
            val offsetCallback = EpgZoomObserver(viewModel, mediator, fragment, 1)
            mediator.addSource(viewModel.offset, IdObserver(3, offsetCallback))
            val refreshCallback = EpgZoomObserver(viewModel, mediator, fragment, 2)
            mediator.addSource(viewModel.refresh, IdObserver(3, refreshCallback))
            mediator
        }
        else -> {
            val mediator = MediatorLiveData<Any?>()
            val viewModel = fragment.viewModel
            val timeWindowHeight = fragment.timeWindowHeight
            val heightCallback = EpgZoomObserver(viewModel, mediator, fragment, 0)
            mediator.addSource(timeWindowHeight, IdObserver(3, heightCallback))
            val refreshCallback = SwitchCallback(8, fragment, mediator)
            mediator.addSource(viewModel.refresh, IdObserver(3, refreshCallback))
            // A MediatorLiveData forwards source updates only while it has an active observer, so
            // this observation keeps the window-height wiring live during the view lifecycle.
            mediator.observe(fragment.viewLifecycleOwner, IdObserver(3, FragmentLambdaMapper(20)))
            mediator
        }
    }
}
