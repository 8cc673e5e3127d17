package app.tv.ui

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import android.view.View
import androidx.fragment.app.Fragment
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.UiMarker
import app.multi.MiscUtils
import playback.play

/**
 * A tab that shows content screens and starts playback in its own child stack. Screens deep in a
 * tab find the nearest one among their ancestors and hand it what the user picked.
 *
 * The members after the first block are the shorter forms that screens call; each one goes to the
 * matching member of the first block.
 */
interface PlaybackTabs : navigation.BackPressHandler {

    fun openProduct(id: Long, productType: EntityType, autoPlay: AutoPlay)

    fun playLive(id: Long, autoPlay: AutoPlay)

    fun playEpisode(id: Long, autoPlay: AutoPlay)

    fun openPacket(packetDigest: PacketDigest)

    fun openLive(filter: ObreVo?)

    /** A tab with no player of its own has nothing to pause. */
    fun pausePlayback() {}

    fun resumePlayback() {}

    /** True when the tab consumed the back press (its child stack went back). */
    override fun handleBackPress(): Boolean

    fun canGoBack(): Boolean

    /** Opens the product's details page. */
    fun openProductDigest(digest: ProductDigest) =
        openProduct(digest.entityId, digest.type, AutoPlay.NONE)

    fun showDigest(digest: ProductDigest) = openProductDigest(digest)

    fun openProduct(digest: ProductDigest) = openProductDigest(digest)

    fun selectProduct(product: ProductDigest) = openProductDigest(product)

    fun openProductDetails(digest: ProductDigest) = openProductDigest(digest)

    /** Opens the product and starts it playing. */
    fun openPlayer(product: ProductDigest) =
        openProduct(product.entityId, product.type, AutoPlay.NORMAL)

    /** Plays the product the page shows as [autoPlay] asks, as the film page does (UiMarker.play); NONE leaves the page as it is. */
    fun startPlayback(details: ProductDigest, autoPlay: AutoPlay) {
        if (autoPlay != AutoPlay.NONE) (this as? Fragment)?.let { MiscUtils.parentChain(it).filterIsInstance<UiMarker>().firstOrNull() }?.play(details, autoPlay)
    }

    fun playContent(id: Long, autoPlay: AutoPlay) = playLive(id, autoPlay)

    fun play(id: Any?, autoPlay: AutoPlay) = playContent((id as Number).toLong(), autoPlay)

    /** The home rows' clicks: a product of a section; live channels and EPG items play, others open their details. */
    fun onHeaderClick(item: Any?) {
        val digest = item as? ProductDigest ?: return
        if (digest.type == EntityType.LIVE || digest.type == EntityType.EPG_ITEM) openPlayer(digest) else openProductDigest(digest)
    }

    fun onItemClick(item: Any?, anchor: View?) = onHeaderClick(item)

    fun onRentalClick(item: Any?) = onHeaderClick(item)

    /** A packet of the home's packet row opens; a product plays. */
    fun onPlayClick(item: Any?) {
        when (item) {
            is PacketDigest -> openPacket(item)
            is ProductDigest -> openPlayer(item)
        }
    }

    /** A programme of the home's channel row is shown as the TV rows show it (TvScreenNavigator.show(epg, false)). */
    fun onEpgClick(item: Any?) {
        val epg = item as? ComplexEpg ?: return
        (this as? Fragment)?.let { MiscUtils.parentChain(it).filterIsInstance<UiMarker.TvScreenNavigator>().firstOrNull() }?.show(epg, false)
    }

    /** The channel of a programme of the home's channel row plays live, as a tap on that channel on the TV screen. */
    fun onChannelClick(channel: Any?) {
        val rank = (channel as? IEpgItem)?.rankLiveId ?: return
        val activity = (this as? Fragment)?.activity as? MainActivity ?: return
        (activity.playerViewModel.allLivesLiveData.value as List<*>?)?.filterIsInstance<SpecLiveDigest>()
            ?.firstOrNull { it.rankLiveId == rank }?.let(activity::playLive)
    }

    fun navigateBack() {
        handleBackPress()
    }

    fun navigate() = navigateBack()

    fun handleBack() = navigateBack()
}
