/*
 * Hosts the main tab by inflating its layout, attaching a root screen through a child-fragment
 * host and forwarding playback, catalog and back-press calls. Playback and product calls go
 * straight to contentDelegate, which is built with the same host. Catalog calls build a fragment
 * and swap it into R.id.container of the child fragment manager. Tab selection is updated from the
 * subscriber LiveData for as long as the view lifecycle lasts.
 */
package com.belmenix.playnow.ui.main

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
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.common.details.catalog.tvod.TvodCatalogFragment
import com.belmenix.playnow.ui.common.details.catalog.vod.VodCatalogFragment
import com.belmenix.playnow.ui.common.details.catalog.vod.VodCatalogCompanion
import com.belmenix.playnow.ui.main.main.MainScreenFragment
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tabs.TabProfileState
import extensions.replaceFragment
import app.tv.ui.CatalogNavigator
import app.tv.ui.PlaybackTabs
import app.tv.ui.SpecialNavigator
import org.koin.android.ext.android.inject

class MainTabFragment : Fragment(), PlaybackTabs, CatalogNavigator, SpecialNavigator {

    /**
     * Created once per fragment instance, so every onViewCreated attaches this same screen object.
     */
    private val mainScreen: MainScreenFragment = MainScreenFragment()
    private val tabsDelegate = ChildFragmentHost(this)
    /**
     * Receives the same tabsDelegate instance that the back-press methods use.
     */
    internal val contentDelegate = ContentFragmentNavigator(this, tabsDelegate)
    /**
     * Resolved lazily through Koin on first access.
     */
    internal val tabsViewModel: TabProfileState by inject()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tabsDelegate.attachRootFragment(mainScreen)
        // Bound to viewLifecycleOwner, so the observer goes away with the view and a new one is
        // added on the next onViewCreated. Each emitted subscriber updates the selection for
        // Tab.MAIN with a null last argument.
        tabsViewModel.playNowApi.subscriber.observe(viewLifecycleOwner) {
            tabsViewModel.updateSelection(it, tabsDelegate, Tab.MAIN, null)
        }
    }

    // tabs fragment

    override fun canGoBack(): Boolean = tabsDelegate.popBackStack()

    override fun handleBackPress(): Boolean = tabsDelegate.onBackPressed()


    // special navigator

    override fun openTvodCatalog(categorySlug: String) {
        // The slug is set on the new instance before it replaces whatever R.id.container holds.
        TvodCatalogFragment().also {
            it.categorySlug = categorySlug
        }.let(::showFragment)
    }

    /**
     * HBO and VOD catalogs use one factory and differ only in the Category.Type they pass.
     */
    override fun openHboCatalog(categorySlug: String) {
        VodCatalogCompanion.newInstance(Category.Type.HBO, categorySlug).let(::showFragment)
    }

    override fun openVodCatalog(categorySlug: String) {
        VodCatalogCompanion.newInstance(Category.Type.VOD, categorySlug).let(::showFragment)
    }

    /**
     * Catalogs are placed directly through childFragmentManager, not through tabsDelegate.
     */
    private fun showFragment(fragment: Fragment) =
        childFragmentManager.replaceFragment(fragment, R.id.container)


    // playback tabs

    override fun openPacket(packetDigest: PacketDigest) = contentDelegate.openPacket(packetDigest)

    override fun openLive(filter: ObreVo?) = contentDelegate.openLive(filter)

    override fun playLive(
        id: Long,
        autoPlay: AutoPlay,
    ) = contentDelegate.playLive(id, autoPlay)

    override fun openProduct(
        id: Long,
        productType: EntityType,
        autoPlay: AutoPlay,
    ) = contentDelegate.openProduct(id, productType, autoPlay)

    override fun playEpisode(
        id: Long,
        autoPlay: AutoPlay,
    ) = contentDelegate.playEpisode(id, autoPlay)

    override fun pausePlayback() = contentDelegate.pausePlayback()
    override fun resumePlayback() = contentDelegate.resumePlayback()
    override fun showVoucher() = contentDelegate.showVoucher()
    override fun showHboGo() = contentDelegate.showHboGo()

    companion object
}
