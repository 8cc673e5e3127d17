/*
 * One function object acts as the observer for several values of the packet details dialog, and
 * the kind fixed at construction picks which branch reads the untyped value. Branches share state
 * through fields on the fragment. Kind 1 stores the kids-profile flag and kind 6 stores the packet
 * activity flag in isPointsPacketValue, and kind 7 checks both before opening content. Kind 7 and
 * the default branch share packetIdValue as the time of the last accepted click. Kind 3 either
 * starts activation or sends the user to login.
 */
package com.belmenix.playnow.ui.account.account.packets

import android.view.View
import androidx.core.view.isVisible
import app.catalog.items.UserPacket
import com.bumptech.glide.Glide
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.api.v2.common.dto.getBestGrayscaleSquareImage
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.ui.UiCallbacks
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.common.purchase.packet.ActivatePacketDialogFragment
import app.cache.holder.DeviceConfig
import views.ViewFinder
import app.text.ContentFormatter
import app.tv.ui.PlaybackTabs
import app.multi.MiscUtils

/**
 * The kind must match the type the observed source delivers. A value of another type fails its
 * cast with ClassCastException.
 */
class PacketDetailsObserver(
    private val fragment: PacketDetailsDialogFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                o as Boolean
                // Shows the dialog again after an earlier hide().
                fragment.dialog?.show()
            }

            1 -> {
                // A null subscriber, or no profile matching activeProfileId, leaves
                // transitionFromTabValue null. Kind 7 treats null as not a kids profile.
                val subscriber = o as Subscriber?
                // Remember whether the active profile is a kids profile
                fragment.transitionFromTabValue = subscriber?.profiles?.firstOrNull { it.id == subscriber.activeProfileId }?.forKids
                subscriber?.playBillingType
            }

            2 -> {
                @Suppress("UNCHECKED_CAST")
                val productList = o as List<ProductDigest>
                with(fragment) {
                    detailsAdapter.submitList(productList)
                    val isListEmpty = productList.isEmpty()
                    // Fit the description length to the current font scale
                    val fontScale = resources.configuration.fontScale.toDouble()
                    // Example: at scale 1.6 with products listed, maxLines is 6. It drops to 4 if
                    // ndcaInfo is visible. Scales outside every range, such as 1.0 or 3.5, get 10
                    // lines whether or not the list is empty.
                    when (fontScale) {
                        in 1.29..1.49 -> binding.groupThree.maxLines = if (isListEmpty) 10 else 7
                        in 1.5..1.69  -> binding.groupThree.maxLines = if (isListEmpty) 10 else 6
                        in 1.7..1.99  -> binding.groupThree.maxLines = if (isListEmpty) 9 else 5
                        in 2.0..3.0   -> binding.groupThree.maxLines = if (isListEmpty) 7 else 4
                        else          -> binding.groupThree.maxLines = 10
                    }
                    // This reads ndcaInfo's visibility as left by the previous list, because it is
                    // only recomputed below.
                    if (binding.ndcaInfo.isVisible) {
                        binding.groupThree.maxLines = binding.groupThree.maxLines - 2
                    }
                    // A product counts as tracked only when isTracked returns true. A null result
                    // counts as not tracked.
                    binding.ndcaInfo.isVisible = productList.any { analytics.isTracked(it.id) == true }
                    binding.livesRecycler.isVisible = productList.isNotEmpty()
                    binding.livesTitle.isVisible = productList.isNotEmpty()
                }
            }

            3 -> {
                // Takes either a UserPacket or a PacketDigest converted with toUserPacket. A null
                // value, or a result without a packet, does nothing.
                val userPacket = o as? UserPacket ?: (o as PacketDigest?)?.toUserPacket()
                userPacket?.packet?.let { packet ->
                    val packetId = packet.id
                    // With no subscriber loaded, login is opened through the nearest parent that
                    // implements UiCallbacks. If there is no such parent, nothing happens and this
                    // dialog stays open.
                    if (fragment.playNowApi.subscriber.value == null) {
                        MiscUtils.parentChain(fragment)
                            .filterIsInstance<UiCallbacks>()
                            .firstOrNull()
                            ?.let { DeviceConfig.navigateToLogin(it, false, 3) }
                    } else {
                        fragment.activity?.let { activity ->
                            fragment.viewModel.apply {
                                // Both sources are reloaded before activation, the same pair that
                                // PacketDetailsViewModel.refresh reloads.
                                ndcaPacketsDataSource.refresh()
                                packetDetailsDataSource.refresh()
                            }
                            val transitionFromTab = fragment.transitionFromTab
                            val isPointsPacket = fragment.isPointsPacket
                            // The activation dialog goes on the activity's fragment manager, not
                            // the child manager, so it outlives the fragment.dismiss() below.
                            val activateDialog = ActivatePacketDialogFragment()
                            activateDialog.packetId = packetId
                            activateDialog.onDismissCallback = fragment.onDismissCallback
                            activateDialog.packet = packet
                            activateDialog.transitionFromTab = transitionFromTab
                            activateDialog.isPointsPacket = isPointsPacket
                            activateDialog.show(activity.supportFragmentManager, null)
                        }
                        // This runs whether or not an activity was available.
                        fragment.dismiss()
                    }
                }
            }

            4 -> fragment.detailsAdapter.run {
                // The adapter rebuilds its items for the new ISP type. A null type is stored as
                // given.
                ispType = o as IspType?
                updateItems()
            }

            5 -> {
                @Suppress("UNCHECKED_CAST")
                val productList = o as List<ProductDigest>
                fragment.collectionAdapter.submitList(productList)
                // The collections list and its title are hidden when the list is empty.
                fragment.binding.collectionsRecycler.isVisible = productList.isNotEmpty()
                fragment.binding.collectionsTitle.isVisible = productList.isNotEmpty()
            }

            6 -> {
                val userPacket = o as? UserPacket ?: (o as PacketDigest?)?.toUserPacket()
                userPacket?.packet?.let { packet ->
                    if (packet.statuses?.contains(PacketDigest.Status.INACTIVE) == true) fragment.isPointsPacketValue = false
                }
                userPacket?.packet?.let { packet ->
                    if (packet.statuses?.contains(PacketDigest.Status.ACTIVE) == true) {
                        fragment.isPointsPacketValue = true
                        // Only an ACTIVE packet is pushed to the purchase view model.
                        fragment.purchaseViewModel.packetDigest.setValue(packet)
                    }
                }

                val statuses = userPacket?.packet?.statuses
                fragment.binding.deactivateButton.visibility =
                    if (statuses?.contains(PacketDigest.Status.ALLOWED_FOR_DEACTIVATION) == true) View.VISIBLE else View.GONE

                // The first matching status wins, in this order: waiting for deactivation,
                // activation in progress, deactivation in progress, then ACTIVE_HARD, which shows
                // inSubscription instead. Example: a packet with both IN_PROGRESS_ACTIVATION and
                // ACTIVE_HARD shows only the activation-in-progress text.
                if (statuses?.contains(PacketDigest.Status.WAITING_FOR_DEACTIVATION) == true) {
                    fragment.binding.packetStatusInfo.visibility = View.VISIBLE
                    fragment.binding.inSubscription.visibility = View.GONE
                    fragment.binding.packetStatusInfo.text = fragment.getString(R.string.packet_deactivation_scheduled)
                } else if (statuses?.contains(PacketDigest.Status.IN_PROGRESS_ACTIVATION) == true) {
                    fragment.binding.packetStatusInfo.visibility = View.VISIBLE
                    fragment.binding.inSubscription.visibility = View.GONE
                    fragment.binding.packetStatusInfo.text = fragment.getString(R.string.packet_activation_in_progress)
                } else if (statuses?.contains(PacketDigest.Status.IN_PROGRESS_DEACTIVATION) == true) {
                    fragment.binding.packetStatusInfo.visibility = View.VISIBLE
                    fragment.binding.inSubscription.visibility = View.GONE
                    fragment.binding.packetStatusInfo.text = fragment.getString(R.string.packet_deactivation_in_progress)
                } else if (statuses?.contains(PacketDigest.Status.ACTIVE_HARD) == true) {
                    fragment.binding.packetStatusInfo.visibility = View.GONE
                    fragment.binding.inSubscription.visibility = View.VISIBLE
                } else {
                    fragment.binding.packetStatusInfo.visibility = View.GONE
                    fragment.binding.inSubscription.visibility = View.GONE
                }

                fragment.binding.groupThree.text = userPacket?.packet?.description
                // Glide is bound to the fragment, so these loads follow its lifecycle.
                Glide.with(fragment).load(userPacket?.packet?.logos?.getBestGrayscaleSquareImage()?.url).centerInside().into(fragment.binding.switchTwo)
                Glide.with(fragment).load(userPacket?.packet?.billboards?.getBestGenericImage()?.url).into(fragment.binding.switchOne)
                // An isOwned value of null or false counts as not owned.
                if (userPacket?.isOwned == true) {
                    fragment.binding.activateButton.visibility = View.GONE
                    fragment.binding.cancelButton.visibility = View.VISIBLE
                } else {
                    fragment.binding.cancelButton.visibility = View.GONE
                    fragment.binding.activateButton.visibility = View.VISIBLE
                    // Points packets show formattedPrice inside packet_activation_price_one. Other
                    // packets use the price text ContentFormatter builds from the whole
                    // UserPacket.
                    fragment.binding.activateButton.text = if (fragment.isPointsPacket) fragment.getString(R.string.packet_activation_price_one, userPacket?.packet?.formattedPrice) else ContentFormatter.formatPacketPrice(fragment.requireContext(), userPacket)
                }
            }

            7 -> {
                val productDigest = o as ProductDigest
                val subscriberForKids = fragment.transitionFromTabValue
                val contentForKids = productDigest.forKids
                val currentTime = System.currentTimeMillis()
                // Ignore clicks that come too soon after the previous one
                if ((currentTime - fragment.packetIdValue > fragment.debounceMillis)) {
                    // packetIdValue holds the time of the last accepted click, not a packet id.
                    // Example: with a debounceMillis of 500, a click at 1000 after one at 700 is
                    // ignored (300 ≤ 500) and leaves the stored time at 700.
                    fragment.packetIdValue = currentTime
                    // Opening is blocked when the packet is known inactive (false, not null), or
                    // when a kids profile opens content marked not for kids. Null flags never
                    // block.
                    if (fragment.isPointsPacketValue == false || ((subscriberForKids == true) && (contentForKids == false))) {
                        AppLogger.logger.debug("n7.PacketDetailsPopUp", "Package material is inactive or AgeRating is too low", null)
                    } else if (productDigest.type in arrayOf(EntityType.LIVE, EntityType.EPG_ITEM)) {
                        MiscUtils.parentChain(fragment)
                            .filterIsInstance<UiMarker>()
                            .firstOrNull()
                            ?.let { ViewFinder.openDetails(it, productDigest) }
                    } else {
                        MiscUtils.parentChain(fragment)
                            .filterIsInstance<PlaybackTabs>()
                            .firstOrNull()
                            ?.let { ViewFinder.openProduct(it, productDigest) }
                    }
                }
            }

            else -> {
                // Every kind other than 0 to 7 expects a PacketDigest. It shares the click
                // timestamp with kind 7 on the same fragment, so a product click and a packet
                // click within the window suppress each other.
                val packetDigest = o as PacketDigest
                val currentTime = System.currentTimeMillis()
                if ((currentTime - fragment.packetIdValue > fragment.debounceMillis)) {
                    fragment.packetIdValue = currentTime
                    MiscUtils.parentChain(fragment)
                        .filterIsInstance<PlaybackTabs>()
                        .firstOrNull()
                        ?.openPacket(packetDigest)
                }
            }
        }
    }
}
