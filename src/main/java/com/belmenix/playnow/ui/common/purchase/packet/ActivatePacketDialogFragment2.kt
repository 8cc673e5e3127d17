/*
 * Hosts the packet activation dialog's layout in a plain fragment and routes its confirm and
 * cancel buttons to callbacks the caller assigns. onViewCreated wires each button to a
 * PacketClickListener that reads the callback at click time, so a callback set later still runs
 * and a null one does nothing.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belmenix.playnow.databinding.FragmentActivatePacketDialogBinding

class ActivatePacketDialogFragment2 : Fragment() {
    private var binding: FragmentActivatePacketDialogBinding? = null
    private var packetId: Long by coil.network.d_2(10)

    var confirmCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentActivatePacketDialogBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view is not held past its lifecycle.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.activatePacketDialogConfirm.setOnClickListener(PacketClickListener(this, 0))
        binding!!.activatePacketDialogCancel.setOnClickListener(PacketClickListener(this, 1))
    }

    companion object
}
