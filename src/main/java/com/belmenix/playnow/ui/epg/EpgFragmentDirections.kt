package com.belmenix.playnow.ui.epg

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.belmenix.playnow.R

/**
 * Navigation actions that leave the EPG screen (as the navigation graph names them).
 */
object EpgFragmentDirections {

    fun openChannelListFragment(): NavDirections = ActionOnlyNavDirections(R.id.openChannelListFragment)

    fun openLiveOrVodPlayer(): NavDirections = ActionOnlyNavDirections(R.id.openLiveOrVodPlayer)

    /** Shows the rentals of the given packet. */
    fun openRentalPackets(packetId: Long): NavDirections = OpenRentalPackets(packetId)

    private data class OpenRentalPackets(val packetId: Long) : NavDirections {
        override val actionId: Int
            get() = R.id.openRentalPackets

        override val arguments: Bundle
            get() = Bundle().apply { putLong("packetId", packetId) }
    }
}
