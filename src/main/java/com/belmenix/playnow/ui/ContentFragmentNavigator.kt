/*
 * Sends product, voucher, EPG and collection navigation requests to one host fragment. For each
 * request it builds the matching screen fragment, sets its properties and swaps it in. Every show
 * method goes through showFragment, so all these screens land in R.id.fragment_container of the
 * host fragment's childFragmentManager. Playback and tab requests instead go to PlayerViewModel
 * and TabsNavigator instances fetched from Koin. Navigator members not overridden here are
 * forwarded to the delegate.
 */
package com.belmenix.playnow.ui

import androidx.fragment.app.Fragment
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.account.account.packets.collection.CollectionFragment
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.common.details.product.episodevod.EpisodeVodFragment
import com.belmenix.playnow.ui.common.details.product.tvod.TvodFragment
import com.belmenix.playnow.ui.common.details.product.vod.VodFragment
import com.belmenix.playnow.ui.epg.EpgFragment
import com.belmenix.playnow.ui.video.video.hbo_go.HboGoFragment
import com.belmenix.playnow.ui.voucher.VoucherFragment
import extensions.replaceFragment
import navigation.ProductNavigator
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tabs.TabsNavigator
import org.koin.android.ext.android.get
import app.tv.ui.SpecialNavigator
import navigation.Navigator

/**
 * delegate is used only for Kotlin interface delegation, so any Navigator member this class does
 * not override is answered by it.
 */
class ContentFragmentNavigator(val fragment: Fragment, delegate: ChildFragmentHost) : ProductNavigator, SpecialNavigator,
    Navigator by delegate {

    /**
     * Uses the host fragment's child manager, so the shown screen is tied to fragment's lifecycle
     * rather than to the activity's.
     */
    fun showFragment(target: Fragment) {
        fragment.childFragmentManager.replaceFragment(target, R.id.fragment_container)
    }

    override fun showVoucher() = showFragment(VoucherFragment())
    override fun showHboGo() = showFragment(HboGoFragment())
    /**
     * Arguments are set as properties on the new fragment inside apply, before showFragment starts
     * the transaction.
     */
    override fun showTvod(id: Long, autoPlay: AutoPlay) = showFragment(TvodFragment().apply { productId = id; this.autoPlay =  autoPlay })
    override fun showEpisodeVod(id: Long, autoPlay: AutoPlay) = showFragment(EpisodeVodFragment().apply { episodeId = id; this.autoPlay = autoPlay })

    /**
     * filter may be null and is passed on unchanged.
     */
    override fun showEpg(filter: ObreVo?) = showFragment(EpgFragment().apply { this.filter = filter })
    override fun showVod(id: Long, productType: EntityType, autoPlay: AutoPlay) = showFragment(VodFragment().apply {
        vodId = id
        this.productType = productType
        this.autoPlay = autoPlay
    })

    override fun showCollection(packetDigest: PacketDigest) = showFragment(CollectionFragment.newInstance(packetDigest))

    /**
     * The player is looked up from Koin on each call rather than held, so the navigator keeps no
     * player reference between calls.
     */
    override fun pausePlayback() = fragment.get<PlayerViewModel>().pause(false)

    override fun resumePlayback() = fragment.get<PlayerViewModel>().resume()

    /**
     * Search and home are tabs rather than fragments, so these change the selected Tab instead of
     * replacing the child container.
     */
    override fun openSearch() = fragment.get<TabsNavigator>().select(Tab.SEARCH)

    override fun openHome() = fragment.get<TabsNavigator>().select(Tab.MAIN)
}
