package com.belmenix.playnow.ui.common.purchase.packet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belmenix.playnow.R

/**
 * The activation dialog's step for a packet that can't be bought: a message and a close button
 * ([onClose]); [onFinish] is handed the end of the step when the user leaves it with Back.
 */
class PacketNotAvailableFragment : Fragment() {
    var packetId: Long = 0
    var onClose: (() -> Unit)? = null
    var onFinish: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_packet_not_available, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.close_view).setOnClickListener { onClose?.invoke() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (isRemoving) onFinish?.invoke()
    }
}
