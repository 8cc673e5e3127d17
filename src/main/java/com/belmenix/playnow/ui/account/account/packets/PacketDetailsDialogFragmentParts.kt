package com.belmenix.playnow.ui.account.account.packets

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.livelist.DigestAdapter
import app.catalog.items.UserPacket
import app.talvovex.NdcaStore
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.TagLog
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.ui.UiCallbacks
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.LoginHost
import com.belmenix.playnow.ui.account.account.packets.collection.CollectionAdapter
import com.belmenix.playnow.ui.common.purchase.packet.ActivatePacketDialogFragment
import com.belmenix.playnow.ui.common.purchase.packet.DeactivatePacketDialog
import app.cache.holder.DeviceConfig
import app.tv.ui.PlaybackTabs
import org.threeten.bp.format.DateTimeFormatter
import views.ViewFinder
import navigation.openDetails
import java.util.Locale

private const val TAG = "n7.PacketDetailsPopUp"

/** What a row click of the dialog's lists did: ID_GENRE a channel of the packet, ID_INFO a collection was opened. */
internal const val ID_GENRE = 0
internal const val ID_PACKET = 1
internal const val ID_PURCHASE = 2
internal const val ID_INFO = 3
internal const val ID_MOVIE = 4

/** The subscriber is known (logged in or reloaded): the packet details are read again. */
internal typealias Success = Subscriber

/** The dialog's title, type, validity and operator rows for one packet. */
class PacketDetailsLabels(packet: PacketDigest, context: Context) {
    val name: String = packet.title
    val type: String = if (packet.isOwned) packet.groupName.orEmpty() else context.getString(R.string.packet_details_inactive)
    val validPeriod: String = packet.availableTill?.let {
        context.getString(R.string.activate_packet_valid_till, DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.getDefault()).format(it))
    }.orEmpty()
    val nextValidPeriod: String = packet.serviceDeliveryMessage.orEmpty()
    val operator: String = packet.networkProvider.orEmpty()
}

/** The dialog's buttons for one packet: activate when not owned, deactivate when owned. */
class PacketDetailsFlags(packet: PacketDigest, context: Context) {
    /** Whether the button's action can be taken now. */
    val active: Boolean = if (packet.isOwned) packet.hasAnyStatus(PacketDigest.Status.ALLOWED_FOR_DEACTIVATION) else packet.canBuy != false
    val labelOne: String = context.getString(if (packet.isOwned) R.string.packet_details_deactivate else R.string.activate)
    val labelTwo: String = context.getString(R.string.close)
    val labelThree: String = packet.formattedPrice.orEmpty()
    val labelFour: String = context.getString(R.string.packet_details_deactivate)
}

private val PacketDigest.isOwned: Boolean
    get() = hasAnyStatus(PacketDigest.Status.ACTIVE, PacketDigest.Status.ACTIVE_HARD, PacketDigest.Status.ACTIVE_ON_ACCOUNT)

/** The "packet" source gives the packet alone; whether the user owns it follows from its statuses. */
internal fun PacketDigest.toUserPacket() = UserPacket(this, isOwned, null)

/**
 * A row click of either list: the product or packet is opened (observer kinds 7 and 8), then
 * [onOperation] is told which (its branches close the dialog over the opened screen), and whether
 * the packet's content may be opened.
 */
internal fun PacketDetailsDialogFragment.operationListener(onOperation: (Boolean, Int) -> Unit): (Any?) -> Unit = { item ->
    when (item) {
        is PacketDigest -> {
            PacketDetailsObserver(this, 8)(item)
            onOperation(true, ID_INFO)
        }
        is ProductDigest -> {
            PacketDetailsObserver(this, 7)(item)
            onOperation(isPointsPacketValue != false, ID_GENRE)
        }
    }
}

/** The packet's channels go to the channel list. */
internal fun DigestAdapter.submitList(packet: Any?) = submitList((packet as? PacketDigest)?.products)

/** The packet's collections go to the collection list. */
internal fun CollectionAdapter.submitList(packet: Any?) = submitList((packet as? PacketDigest)?.collections)

/** Binds the rows again, so they take a new listener or ISP type. */
internal fun RecyclerView.Adapter<*>.refresh() = notifyDataSetChanged()

internal fun DigestAdapter.updateItems() = refresh()

/** Whether the contextual-info store marks the product; null when it does not know it. */
internal fun NdcaStore.isTracked(id: Any?): Boolean? = (id as? Long)?.let { findFlag(it) }

internal fun NdcaStore.onPacketDeactivateButtonClick() = AppLogger.d(TAG, "packet deactivate button click")
internal fun NdcaStore.onPacketGenreClick() = AppLogger.d(TAG, "packet genre click")
internal fun NdcaStore.onContentPurchaseButtonClick() = AppLogger.d(TAG, "content purchase button click")
internal fun NdcaStore.onMovieInfoButtonClick() = AppLogger.d(TAG, "movie info button click")
internal fun NdcaStore.onMovieGenresClick() = AppLogger.d(TAG, "movie genres click")
internal fun NdcaStore.onMovieClick() = AppLogger.d(TAG, "movie click")

/** Runs the (click-recording) function. */
internal fun (() -> Unit).layered() = invoke()

internal inline fun log(block: () -> Unit) = block()

internal fun TagLog.v(msg: String) = v(TAG, msg)

internal val DeactivatePacketDialog.Companion.TAG: String
    get() = "DeactivatePacketDialog"

internal var ActivatePacketDialogFragment.packet: PacketDigest?
    get() = packetDigest
    set(value) { packetDigest = value }

internal var ActivatePacketDialogFragment.transitionFromTab: Boolean
    get() = transitionFromAccountScreen
    set(value) { transitionFromAccountScreen = value }

/** Without a subscriber: the host opens its login dialog. */
internal fun DeviceConfig.Companion.navigateToLogin(host: UiCallbacks, addToBackStack: Boolean, requestCode: Int) {
    (host as? LoginHost)?.showLoginDialog()
}

/** The channel's or programme's details page, in the activity's tabs. */
internal fun ViewFinder.openDetails(host: UiMarker, digest: ProductDigest) = host.openDetails(digest)

internal fun ViewFinder.openProduct(tabs: PlaybackTabs, digest: ProductDigest) = tabs.openProduct(digest)
