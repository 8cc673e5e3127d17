/*
 * A click on a deactivation button either reports that a deactivation is already under way or
 * starts one. To start one, it shows the loader and enqueues the deactivatePacket call for the
 * packet held in the view model's packetsState. The answer goes to a TaggedDelegate carrying the
 * screen's reload action. The boolean flag decides which path runs, read when the click happens.
 */
package app.obrevo

import android.view.View
import app.multi.TaggedDelegate
import com.belmenix.playnow.ui.drabevo.decrease.packets.DrabeVoDeactivatePacketsFragment
import com.belmenix.playnow.ui.drabevo.decrease.packets.DeactivatePacketsReloadAction
import com.belmenix.playnow.ui.drabevo.decrease.points.DrabeVoDecreaseExplanationFragment
import com.belmenix.playnow.ui.drabevo.decrease.points.DecreaseExplanationAction
import com.belmenix.playnow.ui.common.purchase.DrabeVoInProgressDeactivationException
import kotlin.jvm.internal.Ref
import app.text.applyDisabledStyle
import shared.show

/**
 * Kinds of ClickDispatcher for the deactivation buttons of the DrabeVo decrease screens: nothing
 * builds them, and they read views, view-model state and a retrofit callback (TaggedDelegate kind 19)
 * that this program's DrabeVoDeactivatePacketsFragment / DrabeVoDecreaseExplanationFragment do not have
 * (the live deactivation goes through DeactivatePacketDialog). This file stays out of the build.
 */
class ClickDispatcherDeactivationKinds(
    val kind: Int,
    val owner: Any?,
    val payload: Any?
) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        when (kind) {
            // Kind 16 refreshes the packets source on every click, before the branch, while kind
            // 17 refreshes only when it reports an in-progress deactivation.
            16 -> {
                val fragment = owner as DrabeVoDeactivatePacketsFragment
                val holdingPacketAndInProgress = payload as Ref.BooleanRef
                fragment.viewModel.packetsSource.refresh()
                if (holdingPacketAndInProgress.element) {
                    fragment.findListenerInParents()?.report(DrabeVoInProgressDeactivationException())
                } else {
                    fragment.loaderIndicator?.show()
                    fragment.binding!!.cantDecreaseYetInfo.visibility = View.GONE
                    fragment.binding!!.deactivatePointsButton.applyDisabledStyle()
                    // When packetsState holds no packet, no call is enqueued, yet the loader stays
                    // shown and the button keeps its disabled style.
                    fragment.viewModel.packetsState.value?.let {
                        val viewModel = fragment.viewModel
                        viewModel.api.deactivatePacket(it.id).enqueue(TaggedDelegate(19, DeactivatePacketsReloadAction(fragment, 1), viewModel))
                    }
                }
            }

            17 -> {
                // Here owner is the flag and payload the fragment, the reverse of kind 16, so the
                // casts must follow this order.
                val holdingPacketAndInProgress = owner as Ref.BooleanRef
                val fragment = payload as DrabeVoDecreaseExplanationFragment
                if (holdingPacketAndInProgress.element) {
                    fragment.findListenerInParents()?.report(DrabeVoInProgressDeactivationException())
                    // The refresh comes after the report here, while kind 16 refreshes before
                    // deciding.
                    fragment.viewModel.value.packetsSource.refresh()
                } else {
                    fragment.loaderIndicator?.show()
                    fragment.viewModel.value.packetsState.value?.let {
                        val viewModel = fragment.viewModel.value
                        viewModel.api.deactivatePacket(it.id).enqueue(TaggedDelegate(19, DecreaseExplanationAction(fragment, 0), viewModel))
                    }
                }
            }
        }
    }
}
