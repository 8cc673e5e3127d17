package com.belmenix.playnow.ui.account.account.packets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R

/**
 * The views of dialog_packet_details. The views are read through the extensions below, on the
 * nullable type because the observers reach them through the fragment's nullable binding; a
 * cleared binding throws as `binding!!` would.
 */
class PacketDetailsBinding private constructor(val root: View) {

    internal fun <T : View> view(id: Int): T = root.findViewById(id)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PacketDetailsBinding =
            PacketDetailsBinding(inflater.inflate(R.layout.dialog_packet_details, parent, false))
                .also { if (attachToParent) parent?.addView(it.root) }
    }
}

/** The close icon. */
val PacketDetailsBinding?.image: ImageView get() = this!!.view(R.id.packet_details_dialog_image_1)
/** The packet's logo. */
val PacketDetailsBinding?.switchTwo: ImageView get() = this!!.view(R.id.packet_details_dialog_image_2)
/** The packet's billboard. */
val PacketDetailsBinding?.switchOne: ImageView get() = this!!.view(R.id.packet_details_dialog_image_3)
/** The packet's name. */
val PacketDetailsBinding?.fieldOne: TextView get() = this!!.view(R.id.packet_details_dialog_text_1)
val PacketDetailsBinding?.inactiveLabel: TextView get() = this!!.view(R.id.complex_epg_title_view)
val PacketDetailsBinding?.fieldOneFirst: TextView get() = this!!.view(R.id.packet_details_dialog_text_2)
val PacketDetailsBinding?.fieldOneSecond: TextView get() = this!!.view(R.id.packet_details_dialog_text_3)
val PacketDetailsBinding?.fieldOneThird: TextView get() = this!!.view(R.id.packet_details_dialog_text_4)
val PacketDetailsBinding?.packetStatusInfo: TextView get() = this!!.view(R.id.packet_details_dialog_text_9)
val PacketDetailsBinding?.inSubscription: TextView get() = this!!.view(R.id.packet_details_dialog_text_10)
/** The packet's description. */
val PacketDetailsBinding?.groupThree: TextView get() = this!!.view(R.id.packet_details_dialog_text_5)
val PacketDetailsBinding?.ndcaInfo: TextView get() = this!!.view(R.id.packet_details_dialog_text_11)
val PacketDetailsBinding?.livesTitle: TextView get() = this!!.view(R.id.packet_details_dialog_text_6)
/** The packet's channels. */
val PacketDetailsBinding?.switchThree: RecyclerView get() = this!!.view(R.id.packet_details_dialog_list_1)
val PacketDetailsBinding?.livesRecycler: RecyclerView get() = switchThree
val PacketDetailsBinding?.collectionsTitle: TextView get() = this!!.view(R.id.packet_details_dialog_text_7)
/** The packet's collections. */
val PacketDetailsBinding?.recycler: RecyclerView get() = this!!.view(R.id.packet_details_dialog_list_2)
val PacketDetailsBinding?.collectionsRecycler: RecyclerView get() = recycler
val PacketDetailsBinding?.labelThree: TextView get() = this!!.view(R.id.packet_details_dialog_text_8)
/** The activate (or deactivate) button. */
val PacketDetailsBinding?.labelOne: TextView get() = this!!.view(R.id.packet_details_dialog_button_1)
/** The packet's price; shown while the packet can be activated. */
val PacketDetailsBinding?.activateButton: TextView get() = labelThree
/** The close button. */
val PacketDetailsBinding?.labelTwo: TextView get() = this!!.view(R.id.packet_details_dialog_button_2)
val PacketDetailsBinding?.cancelButton: TextView get() = labelTwo
/** The deactivate button. */
val PacketDetailsBinding?.labelFour: TextView get() = this!!.view(R.id.packet_details_dialog_button_4)
val PacketDetailsBinding?.deactivateButton: TextView get() = labelFour
