/*
 * Two-mode callback whose mode is fixed by the constructor: the (live, overlay) order gives kind
 * 0, and (overlay, live) gives kind 1. Mode 0 receives a list and then does one of three things.
 * It posts the live to the agreements loading flow, or it plays a barker channel through its
 * current EPG item, or it asks the resolver to resolve the live with a kind 1 handler as the
 * callback. Mode 1 combines the resolve result with a product view model and an analytics sender,
 * then hands it to the overlay's handlePlayItemResult.
 */
package com.belmenix.playnow.ui.player.overlay.live

import android.content.Context
import androidx.fragment.app.FragmentManager
import analytics.AnalyticsSender
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import app.push.util.PushUtils
import restart.ActivityRestarter

class LiveLoadHandler private constructor(
    private val kind: Int,
    private val live: SpecLiveDigest,
    private val overlay: LivePlayerOverlayFragment,
) : (Any?) -> Any {
    constructor(
        live: SpecLiveDigest,
        overlay: LivePlayerOverlayFragment,
    ) : this(0, live, overlay)

    constructor(
        overlay: LivePlayerOverlayFragment,
        live: SpecLiveDigest,
    ) : this(1, live, overlay)
    override fun invoke(input: Any?): Any = when (kind) {
        0 -> {
            // The agreements path needs live.dai == true and a non-empty list; a null list counts
            // as empty and falls through to normal playback.
            val list = input as List<*>?

            if (live.dai == true && list?.isNotEmpty() == true) {
                (overlay.agreementsViewModel as AgreementsViewModel).loadingFlow.postValue(live)
            } else {
                overlay.playerViewModel.updateTrackingData(live)

                if (live.barkerChannel == true) {
                    val viewModel = overlay.playerViewModel
                    // When the barker channel has no current EPG item, nothing is posted or
                    // resolved.
                    viewModel.currentEpg(live.id)?.let { epg ->
                        overlay.playerViewModel.currentLiveDigestLiveData.postValue(live.rankLiveId)
                        viewModel.playItemResolver.resolveEpg(epg, overlay::handlePlayItemResult)
                    }
                } else {
                    // Chains to mode 1: the new handler runs once the live channel has been
                    // resolved.
                    overlay.playerViewModel.playItemResolver.resolveLive(live.rankLiveId, LiveLoadHandler(overlay, live))
                }
            }
            Unit

        }

        else -> {
            // Mode 1 expects a Result here; any other input throws ClassCastException.
            val result = input as Result<*>
            val productViewModel = PushUtils.getProductViewModel(
                overlay,
                live,
            )
            val ctx: Context = overlay.requireContext()
            val fm: FragmentManager = overlay.childFragmentManager
            val sendTracking = AnalyticsSender.create(
                ctx,
                fm,
                live,
                overlay.ispType,
                overlay.analyticsTracker,
            )
            val resultTransformer = ActivityRestarter.combine(productViewModel, sendTracking)
            ActivityRestarter.handle(resultTransformer, result, overlay::handlePlayItemResult)
            Unit
        }
    }
}
