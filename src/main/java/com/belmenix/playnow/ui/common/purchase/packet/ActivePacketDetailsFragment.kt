/*
 * Shows an active packet's details on the shared purchase details screen, reworded as the step
 * before checking the e-mail. digest is read only in onViewCreated, so it must be set before then.
 * There it is wrapped in a UserPacket with the subscriber's tenant, the formatted price is made
 * visible, the labels are replaced, and the buy view's click navigates to the e-mail step.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.ui.common.purchase.PurchaseDetailsFragment
import app.text.ContentFormatter
import app.catalog.items.UserPacket
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivePacketDetailsFragment : PurchaseDetailsFragment() {
    override val viewModel: ActivePacketViewModel by viewModel()

    private val playNowApi: PlayNowApi by inject()
    /**
     * Read once at construction: the lazily injected playNowApi is resolved at this first access,
     * and later subscriber changes are not seen.
     */
    private val subscriber: Subscriber? = playNowApi.subscriber.value

    var digest: PacketDigest? = null

    /** The packet shown, under the name the activation dialog sets it by. */
    var packetDigest: PacketDigest?
        get() = digest
        set(value) { digest = value }

    /** Closes the activation dialog (set by it). */
    var onClose: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null digest gives a null packet, which is passed to formatPacketPrice as is.
        val packet = digest?.let { UserPacket(it, false, subscriber?.tenant) }
        view.findViewById<TextView>(R.id.packetDetailsPackageCost).apply { visibility = View.VISIBLE }.text =
            ContentFormatter.formatPacketPrice(requireContext(), packet)
        view.findViewById<TextView>(R.id.body_container_label).setText(R.string.general_continue)
        view.findViewById<TextView>(R.id.detail_view_title).setText(R.string.purchase_check_email)
        // The way to the e-mail step (a NavController this dialog lacks): it stays hidden, Continue goes there.
        view.findViewById<TextView>(R.id.packetDetailsBuy).setOnClickListener {
            findNavController().navigate(ActivePacketDetailsFragmentDirections.actionActivePacketEmail())
        }
    }

    companion object
}
