/*
 * Handles results as one (Any?) -> Unit callback, with the index choosing how obj is read. Index 0
 * takes a Result holding the e-mail and stores it; 1 takes the points balance list and shows the
 * first FOR_USE entry; 2 sets hasActivePackets; any other index takes a stored e-mail and, when
 * that is null and a packet is set, asks for one through the view model with an index-0 handler
 * for the answer.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import android.widget.TextView
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.ui.account.account.packets.packet
import email.PurchaseEmailConfig
import kotlin.Result
import org.koin.android.ext.android.get
import org.koin.core.qualifier.named

class ActivatePacketDialogResultHandler(
    private val fragment: ActivatePacketDialogFragment,
    private val index: Int
) : (Any?) -> Unit {

    override fun invoke(obj: Any?) {
        when (index) {
            0 -> {
                // A failed Result leaves both the repository and the fragment's email unchanged.
                val result = obj as Result<*>
                if (result.isSuccess) {
                    fragment.viewModel.emailRepository.setEmail(result.getOrNull() as String?, null)
                    fragment.email = result.getOrNull() as String?
                }
            }
            1 -> (obj as List<CandyPointsDto>?)?.let { list ->
                list.firstOrNull { it.pointsType == CandyPointsDto.Type.FOR_USE }?.also {
                    val textView = fragment.binding!!.candyPointsText as TextView
                    textView.text = fragment.getString(2131951786, it.formattedValueLowercase)
                }
            }
            // True when any packet has ACTIVE; an empty list gives false, a null list gives
            // null.
            2 -> fragment.viewModel.hasActivePackets = (obj as List<PacketDigest>?)?.any {
                it.statuses?.contains(PacketDigest.Status.ACTIVE) ?: false
            }
            else -> {
                val email = obj as String?
                if (email == null) {
                    // With no packet, a null e-mail is left unrequested.
                    if (fragment.packet != null) {
                        fragment.viewModel.requestEmail(
                            com.bumptech.glide.d_2.p(
                                fragment.requireContext(),
                                fragment.packetName,
                                fragment.packetPrice,
                                fragment.get<PurchaseEmailConfig>(named("purchaseRelatedEmail"))
                            ),
                            ActivatePacketDialogResultHandler(fragment, 0)
                        )
                    }
                } else {
                    fragment.email = email
                }
            }
        }
    }
}
