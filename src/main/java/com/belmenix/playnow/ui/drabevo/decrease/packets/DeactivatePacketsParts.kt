package com.belmenix.playnow.ui.drabevo.decrease.packets

import android.view.View
import android.widget.TextView
import app.binding.FrameBinding
import app.binding.RecyclerPanelBinding
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.ui.common.LoaderIndicator.State

/** The deactivation list's views under the names the screen uses. */
internal val RecyclerPanelBinding.content: View get() = container
internal val RecyclerPanelBinding.actionButton: View get() = panel
internal val RecyclerPanelBinding.progress: FrameBinding get() = contentTag as FrameBinding
internal val RecyclerPanelBinding.leftText: TextView get() = textOne
internal val RecyclerPanelBinding.cantDecreaseYetInfo: TextView get() = textTwo
internal val RecyclerPanelBinding.deactivatePointsButton: TextView get() = textThree

internal fun LoaderIndicatorController.setState(state: State) = applyState(state)
internal val LoaderIndicatorController.Companion.EMPTY_STATE get() = State.NO_DATA
internal val LoaderIndicatorController.Companion.SHOWING_NETWORK_ERROR_STATE get() = State.ERROR
internal val LoaderIndicatorController.Companion.SHOWING_CONTENT_STATE get() = State.HAS_DATA
internal val LoaderIndicatorController.Companion.LOADER_STATE get() = State.LOADING

/** The mark of a list that came from the network (the packets' state holds none yet). */
internal object ResultFromNetwork
internal val StateViewController.Companion.RESULT_FROM_NETWORK: Any get() = ResultFromNetwork

/** An error event without an error (a cleared one) is quiet. */
internal val Any?.quiet: Boolean get() = this == null

/** Paid for and active, as the packets' list counts it. */
internal val PacketDigest.isActive: Boolean
    get() = statuses?.any {
        it == PacketDigest.Status.ACTIVE || it == PacketDigest.Status.ACTIVE_HARD || it == PacketDigest.Status.ACTIVE_ON_ACCOUNT
    } == true

/** The packet's statuses, and a row click that hands on the bound packet (DrabeVoDeactivatePacketsAdapter). */
internal val PacketDigest.packetStatuses get() = statuses
internal fun PacketDigestViewHolder.setOnItemClickListener(listener: (PacketDigest, View) -> Unit) = setClickListener(listener)

/** Has a price above zero (a bonus packet has none). */
internal val PacketDigest.isPriced: Boolean get() = (resolvedPrice.getOrNull() ?: 0f) > 0f
