package com.belmenix.playnow.ui.common.details.product

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import app.dialog.sheet.ConfirmDialogFragment
import androidx.fragment.app.DialogFragment
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.rate.PlaybackContinuationDialog
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.Duration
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

/** A product's page opened by its play:// link, and what the user does on it. */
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

    /** The window of the dialog [T] that [main] shows, to read and tap as a user does. */
    private inline fun <reified T : DialogFragment> shownDialog(main: MainActivity): View? = main.supportFragmentManager.fragments
        .filterIsInstance<T>().firstOrNull { it.dialog?.isShowing == true }?.dialog?.window?.decorView

    /** Taps the page's Play once its header shows [title] (before its details are in, Play plays nothing). */
    private fun tapPlay(tabs: TabsFragment, title: String) = AppStart.tapFound {
        tabs.page<VodFragment>()?.view?.takeIf { title in AppStart.shownTexts(it.findViewById(R.id.title)) }?.findViewById(R.id.play_button)
    }

    /**
     * Opens film [link]'s page, plays it from there and answers the resume question, which shows the film's title and
     * where it stopped ([stoppedAt]), with [answer] (null: none may be asked); gives the position the player started the film at.
     */
    private fun playFromPage(link: String, title: String, answer: String?, stoppedAt: String = "5:00"): Duration? {
        val tabs = open(link)
        val main = tabs.requireActivity() as MainActivity
        tapPlay(tabs, title)
        if (answer != null) {
            val question = { shownDialog<PlaybackContinuationDialog>(main) }
            assertTrue(AppStart.waitFor { question()?.let { AppStart.shownTexts(it).containsAll(listOf(title, "You stopped watching at $stoppedAt. Continue?", "From the beginning", "Continue watching")) } == true })
            AppStart.tap(question()!!, answer)
        }
        // an item plays once the question is answered: none started while it was open
        assertTrue(AppStart.waitFor { main.playerViewModel.player.session?.config?.playItem?.title == title })
        return main.playerViewModel.player.session!!.config.playItem.position
    }

    private val PlayItem.title get() = metadata.title

    /**
     * A film watched to 5:00, played from its page, asks whether to continue: "From the beginning" plays it
     * from the start, "Continue watching" from 5:00. A film never watched plays with no question (played between the two:
     * the player takes a second play of the film it already plays as no new start), and the page that the watch link (`ogladaj`)
     * opens plays NORMAL: its Play resumes the watched film with no question.
     */
    @Test
    fun aWatchedFilmAsksWhereToContinue() {
        val api = AppStart.login("600000306")
        api.apiV2.bookmarks.updateBookmark(BookmarksType.WATCHED, false, BookmarkUpdateRequest(201, Duration.ofSeconds(300))).execute()
        val watched = "The Lighthouse Keeper"
        assertEquals(null, playFromPage("play://vod/201", watched, "From the beginning"))
        assertEquals(null, playFromPage("play://vod/202", "Breakfast at Noon", null))
        assertEquals(Duration.ofSeconds(300), playFromPage("play://vod/201", watched, "Continue watching"))
        assertEquals(null, playFromPage("play://vod/202", "Breakfast at Noon", null))
        assertEquals(Duration.ofSeconds(300), playFromPage("play://ogladaj/vod/201", watched, null))
    }

    /**
     * A film never watched, played from its page to 7:00 and closed with the player's close button: the
     * player saves the position, so the backend holds it (420 s) and Play from the page asks to continue from 7:00.
     */
    @Test
    fun aFilmWatchedInThePlayerAsksWhereToContinue() {
        val api = AppStart.login("600000308")
        val film = "Breakfast at Noon"
        assertEquals(null, playFromPage("play://vod/202", film, null))
        AppStart.watchAndClose(AppStart.opened.last().get(), Duration.ofMinutes(7))
        val watched = { api.apiV2.bookmarks.getBookmarks(BookmarksType.WATCHED).execute().body()!!.items.map { it.productId to it.playTime } }
        assertTrue(AppStart.waitFor { watched() == listOf(202L to Duration.ofSeconds(420)) })
        assertEquals(Duration.ofMinutes(7), playFromPage("play://vod/202", film, "Continue watching", "7:00"))
    }

    /** An adults-only film asks for the adults' confirmation first; "No" plays nothing and says why. */
    @Test
    fun anAdultsOnlyFilmAsksToConfirmFirst() {
        AppStart.login("600000307")
        val tabs = open("play://vod/204")
        val main = tabs.requireActivity() as MainActivity
        tapPlay(tabs, "Velvet Hours")
        val confirm = { shownDialog<ConfirmDialogFragment>(main) }
        assertTrue(AppStart.waitFor { confirm()?.let { AppStart.shownTexts(it).containsAll(listOf("Do you want to play this?", "Yes", "No")) } == true })
        AppStart.tap(confirm()!!, "No")
        assertTrue(AppStart.waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && "This content is rated 12+." in AppStart.shownTexts(it.window!!.decorView) } })
        assertTrue(main.playerViewModel.player.session == null)
    }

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

    /** A film's page shows the films recommended with it (scrolled to, as a user scrolls); a tap on one opens that film's page. */
    @Test
    fun aRecommendedFilmOpensItsPage() {
        AppStart.login("600000309")
        val tabs = open("play://vod/202")
        val recommended = { tabs.page<VodFragment>()?.takeIf { it.vodId == 202L }?.childFragmentManager?.fragments?.filterIsInstance<ProductDescriptionFragment>()
            ?.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.list_recycler)?.children?.map { it.findViewById<TextView>(R.id.title) }?.firstOrNull { it.text.toString() == "The Lighthouse Keeper" } }
        AppStart.tapFound(recommended)
        assertTrue(AppStart.waitFor { tabs.page<VodFragment>()?.takeIf { it.vodId == 201L }?.view?.let { "The Lighthouse Keeper" in AppStart.shownTexts(it.findViewById(R.id.title)) } == true })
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

    /** A film in a packet the subscriber lacks is refused (403 item.not.paid); playing it from its page offers that packet. */
    @Test
    fun aFilmInAPacketNotBoughtOffersThePacket() {
        AppStart.login("600000305")
        val tabs = open("play://vod/203")
        assertTrue(AppStart.waitFor { tabs.page<VodFragment>()?.vodId == 203L })
        tapPlay(tabs, "Northern Winds")
        val offer = { shownDialog<PacketDetailsDialogFragment>(tabs.requireActivity() as MainActivity) }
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

    /** An episode plays from its `ogladaj/odcinek` link; a paid rental plays from its "Watch" button. */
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
