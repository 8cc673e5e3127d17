package com.belmenix.playnow.ui.common.details.product

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import com.belmenix.playnow.ui.account.account.packets.PacketDetailsDialogFragment
import com.belmenix.playnow.ui.common.details.product.episodelist.EpisodeListFragment
import com.belmenix.playnow.ui.common.details.product.episodevod.EpisodeVodFragment
import com.belmenix.playnow.ui.common.details.product.productdescription.ProductDescriptionFragment
import com.belmenix.playnow.ui.common.details.product.tvod.TvodFragment
import com.belmenix.playnow.ui.common.details.product.vod.VodFragment
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseDialogFragment
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tabs.TabsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

/** H.1 (and A.3's links): a product's page opened by its play:// link, and what the user does on it. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class ProductDetailsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    private fun open(link: String): TabsFragment = AppStart.openMain(Intent(Intent.ACTION_VIEW, Uri.parse(link))).findTabsFragment()!!

    /** The page the link put on the video tab, once it is of type [T]. */
    private inline fun <reified T : Fragment> TabsFragment.page(): T? =
        fragmentForTab(Tab.VIDEO).childFragmentManager.findFragmentById(R.id.fragment_container) as? T

    /** A film's link opens its page with its description; the logged-in user's favourite toggle reaches the backend and the header. */
    @Test
    fun aFilmPageShowsItsDescriptionAndTogglesTheFavourite() {
        val api = AppStart.login("600000301")
        val tabs = open("play://vod/201")
        assertTrue(AppStart.waitFor { tabs.page<VodFragment>()?.vodId == 201L })
        assertEquals(tabs.fragmentForTab(Tab.VIDEO), tabs.getCurrentTabFragment())
        val vod = tabs.page<VodFragment>()!!
        val description = {
            vod.childFragmentManager.fragments.filterIsInstance<ProductDescriptionFragment>().firstOrNull()?.binding?.description?.text?.toString()
        }
        assertTrue(AppStart.waitFor { description() == "A keeper on a lonely island receives a letter that changes everything." })
        val toolbar = vod.requireView().findViewById<Toolbar>(R.id.toolbar)!!
        val icon = { res: Int -> toolbar.menu.findItem(R.id.menu_favourite).run { isEnabled && isVisible && org.robolectric.Shadows.shadowOf(icon).createdFromResId == res } }
        assertTrue(AppStart.waitFor { icon(R.drawable.ic_toolbar_inactive) }) // logged in, not a favourite yet: shown, to be tapped
        AppStart.tapView(toolbar.findViewById<android.view.View>(R.id.menu_favourite)!!)
        val favourites = { api.apiV2.bookmarks.getBookmarks(BookmarksType.FAVOURITE).execute().body()!!.items.map { it.productId } }
        assertTrue(AppStart.waitFor { favourites() == listOf(201L) })
        assertTrue(AppStart.waitFor { icon(R.drawable.ic_toolbar_active) })
    }

    /** An "odcinek/<id>" (episode) link opens that episode's page, not another product's. */
    @Test
    fun anEpisodeLinkOpensTheEpisodePage() {
        val tabs = open("play://odcinek/30111")
        assertTrue(AppStart.waitFor { tabs.page<EpisodeVodFragment>()?.episodeId == 30111L })
    }

    /** A series' page lists its seasons and the episodes of the season shown. */
    @Test
    fun aSeriesPageListsItsSeasonsAndEpisodes() {
        AppStart.login("600000302")
        val tabs = open("play://serial/301")
        assertTrue(AppStart.waitFor { tabs.page<VodFragment>()?.vodId == 301L })
        val list = { tabs.page<VodFragment>()!!.childFragmentManager.fragments.filterIsInstance<EpisodeListFragment>().firstOrNull() }
        assertTrue(AppStart.waitFor { list()?.spinnerAdapter?.count == 2 })
        val episodes = list()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(AppStart.waitFor { episodes.adapter!!.itemCount == 3 })
        assertEquals(View.VISIBLE, episodes.visibility)
        // the page's play button plays the series' first episode (the serial's seasons carry their episodes)
        AppStart.tapView(tabs.page<VodFragment>()!!.requireView().findViewById<View>(R.id.play_button))
        val player = (tabs.requireActivity() as MainActivity).playerViewModel.player
        assertTrue(AppStart.waitFor { player.session?.config?.playItem?.productId == 30111L })
    }

    /** H.1/I.1 (issue 26, 5b): a film in a packet the subscriber lacks is refused (403 item.not.paid); playing it from its page offers that packet. */
    @Test
    fun aFilmInAPacketNotBoughtOffersThePacket() {
        AppStart.login("600000305")
        val tabs = open("play://vod/203")
        assertTrue(AppStart.waitFor { tabs.page<VodFragment>()?.vodId == 203L })
        val page = tabs.page<VodFragment>()!!.requireView()
        val play = page.findViewById<View>(R.id.play_button)
        // the header shows the film's title once its details are in: before that Play plays nothing (its button is already enabled)
        assertTrue(AppStart.waitFor { "Northern Winds" in AppStart.shownTexts(page.findViewById(R.id.title)) && play.isEnabled })
        AppStart.tapView(play)
        val offer = { tabs.parentFragmentManager.fragments.filterIsInstance<PacketDetailsDialogFragment>().singleOrNull()?.dialog?.window?.decorView }
        assertTrue(AppStart.waitFor { offer()?.let { "Cinema Extra" in AppStart.shownTexts(it) } == true })
    }

    /** A rental's page shows its price (the buy button of a rentable film), which opens the purchase dialog. */
    @Test
    fun aRentalPageBuyButtonOpensThePurchaseDialog() {
        AppStart.login("600000303")
        val tabs = open("play://tvod/401")
        assertTrue(AppStart.waitFor { tabs.page<TvodFragment>()?.productId == 401L })
        val tvod = tabs.page<TvodFragment>()!!
        val buy = tvod.requireView().findViewById<View>(R.id.price)
        assertTrue(AppStart.waitFor { buy.visibility == View.VISIBLE })
        AppStart.tapView(buy)
        assertTrue(AppStart.waitFor { tvod.childFragmentManager.fragments.filterIsInstance<ProductPurchaseDialogFragment>().singleOrNull()?.isResumed == true })
    }

    /** J.1 (items 6, 8): an episode plays from its `ogladaj/odcinek` link; a paid rental plays from its "Watch" button. */
    @Test
    fun anEpisodeAndAPaidRentalPlay() {
        val api = AppStart.login("600000304")
        val player = { tabs: TabsFragment -> (tabs.requireActivity() as MainActivity).playerViewModel.player }
        assertTrue(AppStart.waitFor { player(open("play://ogladaj/odcinek/30121")).session?.config?.playItem?.productId == 30121L })
        val payment = api.apiV2.payments.createPayment(com.belmenix.playnow.api.v2.payment.dto.CreatePaymentRequest(productId = 401)).execute().body()!!
        assertEquals(200, AppStart.control("payments/${payment.id}/paid"))
        val rental = open("play://tvod/401")
        assertTrue(AppStart.waitFor { rental.page<TvodFragment>()?.view?.findViewById<View>(R.id.watch_purchase)?.isShown == true })
        AppStart.tap(rental.page<TvodFragment>()!!.requireView(), "Watch")
        assertTrue(AppStart.waitFor { player(rental).session?.config?.playItem?.productId == 401L })
    }
}
