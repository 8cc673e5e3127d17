/*
 * Inflates fragment_activate_packet_dialog and keeps its root and its confirm and cancel buttons
 * as fields, each button found once by id; inflate builds the binding and getRoot returns the view
 * it was built with.
 */
package com.belmenix.playnow.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewbinding.ViewBinding
import com.belmenix.playnow.R

/** Binding of fragment_activate_packet_dialog: the activation's confirm and cancel buttons. */
class FragmentActivatePacketDialogBinding(
    private val rootView: View,
    val activatePacketDialogConfirm: Button,
    val activatePacketDialogCancel: Button,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentActivatePacketDialogBinding {
            val root = inflater.inflate(R.layout.fragment_activate_packet_dialog, parent, attachToParent)
            // findViewById returns null when an id is missing from the layout, and the non-null
            // Button parameters then make construction throw.
            return FragmentActivatePacketDialogBinding(
                root,
                root.findViewById(R.id.activate_packet_dialog_confirm),
                root.findViewById(R.id.activate_packet_dialog_cancel),
            )
        }
    }
}
