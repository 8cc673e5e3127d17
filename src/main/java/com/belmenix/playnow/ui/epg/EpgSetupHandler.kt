/*
 * Setup callbacks for the EPG fragment, chosen by an integer selector. Selector 0 turns a zoom
 * level into the midpoint of its zoom factors. Selector 1 attaches observers to the refresh timer
 * once a duration arrives. The remaining selector opens the channel picker for a list of
 * categories. EpgClickHandler selector 0 uses that last branch, and each picker's selection goes
 * to ChannelSelectedHandler(viewModel, 0).
 */
package com.belmenix.playnow.ui.epg

import androidx.work.LiveDataHelpers

import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.common.details.catalog.vod.FragmentLambdaMapper
import com.belmenix.playnow.ui.common.details.product.productdescription.SwitchCallback
import com.belmenix.playnow.ui.common.purchase.packet.IdObserver
import com.belmenix.playnow.ui.tv.tv.channels.ChannelsFragment

import org.threeten.bp.Duration

class EpgSetupHandler(
    val viewModel: EpgViewModel,
    val fragment: EpgFragment,
    val selector: Int,
) : (Any?) -> Any {

    /**
     * Swaps the argument order and fixes the selector at 0, the zoom branch.
     */
    constructor(fragment: EpgFragment, viewModel: EpgViewModel) : this(viewModel, fragment, 0)

    override fun invoke(p: Any?): Any {
        when (selector) {
            0 -> {
                val zoomLevel = p as Int?
                zoomLevel?.let {
                    val (min, max) = fragment.zoomFactors(it)
                    // For example, zoomFactors returning 0.5 and 1.5 stores 1.0 in refreshMutable;
                    // a null level leaves it untouched.
                    val average = (min + max) / 2f
                    viewModel.refreshMutable.value = average
                }
                return Unit
            }
            1 -> {
                val value = p as Duration?
                value?.let {
                    val refreshTimer = viewModel.refreshTimer
                    // The observer is bound to the view lifecycle and is removed when the view
                    // is destroyed.
                    refreshTimer.observe(fragment.viewLifecycleOwner, IdObserver(4, FragmentLambdaMapper(29)))
                    // SwitchCallback receives the fragment and the duration that triggered this
                    // branch, and each non-null duration registers another IdObserver on
                    // refreshTimer.
                    LiveDataHelpers.observeWhileStarted(refreshTimer, fragment.viewLifecycleOwner, SwitchCallback(9, fragment, it))
                    // The items reach the grid through the fragment's own epgItems observer, which keeps the
                    // records' and reminders' icons (EpgObserverHandler selector 8 sets none).
                }
                return Unit
            }
            else -> {
                val systemChannels = p as List<ObreVo>?
                val channels = systemChannels.orEmpty()
                val context = viewModel.liveDataSource.selectedFilter.value
                // The selection handler is set before show, and the dialog is added to the child
                // fragment manager without a tag.
                ChannelsFragment.newInstance(channels, context).also { dialog ->
                    dialog.onItemSelected = ChannelSelectedHandler(viewModel, 0)
                }.show(fragment.childFragmentManager, null)
                return Unit
            }
        }
    }
}
