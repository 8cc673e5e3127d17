/*
 * Hosts the video tab: it attaches a single video screen as the root child fragment and swaps
 * catalog and collection screens into its container. Live, product, episode, search, home, voucher
 * and HBO navigation go through a content navigator that shares the same child-fragment host. Back
 * handling is delegated to that host. Once the view exists, the fragment observes the tab profile
 * state and lets it update the tab selection through the host.
 */
package com.belmenix.playnow.ui.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.ChildFragmentHost
import com.belmenix.playnow.ui.ContentFragmentNavigator
import com.belmenix.playnow.ui.account.account.packets.collection.CollectionFragment
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.common.details.catalog.tvod.TvodCatalogFragment
import com.belmenix.playnow.ui.common.details.catalog.vod.VodCatalogFragment
import com.belmenix.playnow.ui.common.details.catalog.vod.VodCatalogCompanion
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tabs.TabProfileState
import com.belmenix.playnow.ui.video.rental.RentalCallback
import com.belmenix.playnow.ui.video.video.VideoScreenFragment
import extensions.replaceFragment
import app.tv.ui.CatalogNavigator
import app.tv.ui.PlaybackTabs
import app.tv.ui.SpecialNavigator
import org.koin.android.ext.android.inject

class VideoTabFragment : Fragment(), PlaybackTabs, SpecialNavigator, CatalogNavigator, RentalCallback {
    private val presenter
            = ChildFragmentHost(this)
    /**
     * Created once per fragment instance, so the same screen is reattached each time the view is
     * recreated.
     */
    private val screenFragment
            = VideoScreenFragment()
    /**
     * Shares the presenter host, so screens it opens use the same back stack that handleBackPress
     * and canGoBack consult.
     */
    internal val navigationDelegate
            = ContentFragmentNavigator(this, presenter)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_video_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The root screen must be attached before the subscriber below can update the selection
        // through the presenter.
        presenter.attachRootFragment(screenFragment)

        // Observing with the view lifecycle owner ends the observation when the view is destroyed,
        // and a new one is registered on each view creation.
        tabsProvider
            .playNowApi
            .subscriber
            .observe(viewLifecycleOwner) { changed ->
                tabsProvider.updateSelection(changed, presenter, Tab.VIDEO) {
                    // This lambda goes to updateSelection, which decides when it runs.
                    screenFragment.clearSharedViewModel()
                }
            }
    }

    /**
     * Replaces whatever is in the container directly through the child fragment manager, without
     * going through navigationDelegate.
     */
    fun showChildFragment(fragment: Fragment) {
        childFragmentManager.replaceFragment(fragment, R.id.videoContainerLayout)
    }

    override fun openPacket(packetDigest: PacketDigest) {
        showChildFragment(CollectionFragment.newInstance(packetDigest))
    }

    override fun openLive(filter: ObreVo?) {
        navigationDelegate.openLive(filter)
    }

    override fun handleBackPress(): Boolean {
        return (presenter.onBackPressed())
    }

    /**
     * The answer is whatever presenter.popBackStack() returns, so asking this also performs the
     * pop.
     */
    override fun canGoBack(): Boolean {
        return (presenter.popBackStack())
    }

    fun openSearch() {
        navigationDelegate.openSearch()
    }

    fun openHome() {
        navigationDelegate.openHome()
    }

    override fun openProduct(
        dataId: Long,
        productType: EntityType,
        autoPlay: AutoPlay
    ) {
        navigationDelegate.openProduct(dataId, productType, autoPlay)
    }

    override fun playLive(dataId: Long, autoPlay: AutoPlay) {
        navigationDelegate.playLive(dataId, autoPlay)
    }

    override fun playEpisode(dataId: Long, autoPlay: AutoPlay) {
        navigationDelegate.playEpisode(dataId, autoPlay)
    }

    /**
     * Koin's inject is lazy, so this is resolved on first use in onViewCreated even though it is
     * declared below.
     */
    internal val tabsProvider: TabProfileState by inject()

    override fun openVodCatalog(categorySlug: String) {
        showChildFragment(VodCatalogCompanion.newInstance(Category.Type.VOD, categorySlug))
    }

    override fun openTvodCatalog(categorySlug: String) {
        // This fragment has no factory here, so the slug is set on the instance before it is
        // added.
        showChildFragment(TvodCatalogFragment().also {
            it.categorySlug = categorySlug
        })
    }

    override fun openHboCatalog(categorySlug: String) {
        showChildFragment(VodCatalogCompanion.newInstance(Category.Type.HBO, categorySlug))
    }

    override fun navigateBack() {
        // The boolean result is ignored, so an unhandled back press does nothing further.
        handleBackPress()
    }

    override fun showVoucher() = navigationDelegate.showVoucher()

    override fun showHboGo() = navigationDelegate.showHboGo()

    companion object
}
