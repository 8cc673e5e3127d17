package com.belmenix.playnow.ui.common.purchase.packet

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.belmenix.playnow.R

/** The navigation actions of ActivePacketDetailsFragment (the form navigation's Safe Args generate). */
class ActivePacketDetailsFragmentDirections private constructor() {
    companion object {
        fun actionActivePacketEmail(): NavDirections = ActionOnlyNavDirections(R.id.action_active_packet_email)
    }
}
