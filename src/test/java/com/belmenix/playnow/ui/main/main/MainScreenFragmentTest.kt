package com.belmenix.playnow.ui.main.main

import android.view.View
import android.view.ViewGroup
import androidx.arch.core.internal.SafeIterableMap
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.AutoScrollTask
import app.banner.BannerViewHolder
import app.device.DeviceInfoCollector
import app.items.BannerListItem
import app.items.ErrorItem
import app.items.ProductSectionItem
import backend.Backend
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.payment.dto.ActivatePacketRequest
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginRequest
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginType
import com.belmenix.playnow.ui.common.details.product.tvod.TvodFragment
import com.belmenix.playnow.ui.common.purchase.packet.PacketActivationTest
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import com.belmenix.playnow.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** From the program's start: the home tab's list. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class MainScreenFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }

        fun <T : Fragment> FragmentManager.find(type: Class<T>): T? =
            fragments.firstNotNullOfOrNull { type.cast(it.takeIf(type::isInstance)) ?: it.childFragmentManager.find(type) }

        fun View.recyclers(): List<RecyclerView> = listOfNotNull(this as? RecyclerView) +
            (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).recyclers() } }.orEmpty()
    }

    /** The home feed shows the banners and the main product sections from the backend: each section's heading and its products' titles are on the screen (a phone-size one, scrolled as a user scrolls); a user who owns packet 502 of the two finds the other, 501, in the packets row, and not 502. */
    @Test
    fun homeFeedShowsBannersAndSections() {
        val api = AppStart.login("600000550")
        PacketActivationTest.setAndroidId() // the payment backchannel sends it
        val auth = api.apiV2.subscriber.backchannelLogin(BackchannelLoginRequest("600000550", DeviceInfoCollector(RuntimeEnvironment.getApplication())), BackchannelLoginType.PAYMENT)
            .execute().body()!!.authorizationResponse!!.authorizationRequestId!!
        api.apiV2.payments.activatePacket(auth, ActivatePacketRequest(502)).execute()
        assertEquals(200, AppStart.control("authorizations/$auth/accept"))
        val tabs = AppStart.openMain().findTabsFragment()!!
        val screen = tabs.fragmentForTab(Tab.MAIN)!!.childFragmentManager.find(MainScreenFragment::class.java)!!
        val items = { screen.adapter.currentList }
        val catalog = Json.parseToJsonElement(Backend.defaultCatalog()).jsonObject
        val titles = catalog["vods"]!!.jsonArray.associate { it.jsonObject["id"]!!.jsonPrimitive.long to it.jsonObject["title"]!!.jsonPrimitive.content }
        val top = catalog["sections"]!!.jsonArray.map { it.jsonObject }.first { it["layout"]!!.jsonPrimitive.content == "HORIZONTAL_SLIDER" && it["label"]!!.jsonPrimitive.content == "MAIN" }
        val heading = top["name"]!!.jsonPrimitive.content
        val firstTitle = titles.getValue(top["products"]!!.jsonArray.first().jsonPrimitive.long)
        assertTrue("items: ${items()}", AppStart.waitFor { items().any { it is BannerListItem } && items().any { it is ProductSectionItem } })
        val home = screen.requireView().recyclers().first()
        val shown = mutableSetOf<String>()
        assertTrue(AppStart.waitFor {
            home.scrollToPosition(0); AppStart.idle()
            do { shown += AppStart.shownTexts(screen.requireView()); home.scrollBy(0, 100); AppStart.idle() } while (home.canScrollVertically(1))
            shown += AppStart.shownTexts(screen.requireView())
            heading in shown && firstTitle in shown && "Sport Plus: 1 products" in shown && "19,99 zł" in shown
        })
        assertTrue("shown: $shown", heading in shown && firstTitle in shown && "Cinema Extra: 1 products" !in shown)
        // the banners' auto-scroll step moves one page on
        val recycler = home
        recycler.scrollToPosition(0); AppStart.idle()
        assertTrue(AppStart.waitFor { (0 until recycler.childCount).any { recycler.getChildViewHolder(recycler.getChildAt(it)) is BannerViewHolder } })
        val holder = (0 until recycler.childCount).map { recycler.getChildViewHolder(recycler.getChildAt(it)) }.filterIsInstance<BannerViewHolder>().first()
        val page = holder.pager.currentItem
        AutoScrollTask(holder, 1).run()
        assertEquals(page + 1, holder.pager.currentItem)
    }

    /** A tap on the home banner shown opens its product (the catalog's first banner links the rental "Glass Mountain"). */
    @Test
    fun aBannerTapOpensItsProduct() {
        val tabs = AppStart.openMain().findTabsFragment()!!
        val screen = tabs.fragmentForTab(Tab.MAIN)!!.childFragmentManager.find(MainScreenFragment::class.java)!!
        val recycler = { screen.requireView().recyclers().first() }
        val holder = { (0 until recycler().childCount).map { recycler().getChildViewHolder(recycler().getChildAt(it)) }.filterIsInstance<BannerViewHolder>().firstOrNull() }
        val page0 = { holder()?.pager?.let { p -> (0 until p.childCount).map { p.getChildAt(it) }.firstOrNull { it.hasOnClickListeners() && it.getGlobalVisibleRect(android.graphics.Rect()) } } }
        assertTrue("pages: ${holder()?.pager?.let { p -> (0 until p.childCount).map { p.getChildAt(it).run { "$isShown ${hasOnClickListeners()} $width" } } }}",
            AppStart.waitFor { page0() != null })
        AppStart.tapFound { page0() }
        val page = { tabs.fragmentForTab(Tab.VIDEO).childFragmentManager.findFragmentById(R.id.fragment_container) as? TvodFragment }
        assertTrue(AppStart.waitFor { page()?.productId == 401L })
        assertTrue(AppStart.waitFor { "Glass Mountain" in AppStart.shownTexts(page()!!.requireView()) })
    }

    /** Leaving the home tab lets its list go (the home's adapter, kept for the next visit, holds no observer of it); back home the list is shown again. */
    @Test
    fun leavingHomeReleasesItsList() {
        val tabs = AppStart.openMain().findTabsFragment()!!
        val screen = tabs.fragmentForTab(Tab.MAIN)!!.childFragmentManager.find(MainScreenFragment::class.java)!!
        assertTrue(tabs.onTabItemSelected(R.id.tab_video))
        AppStart.idle()
        assertTrue(screen.view == null && !screen.adapter.hasObservers())
        assertTrue(tabs.onTabItemSelected(R.id.tab_main))
        assertTrue(AppStart.waitFor { screen.view?.recyclers()?.first()?.adapter === screen.adapter && screen.adapter.hasObservers() })
    }

    /** The home's view model lets go of the subscriber when the app closes: opening and closing it again leaves no observer more. */
    @Test
    fun reopeningTheAppLeavesNoSubscriberObserverBehind() {
        val subscriber = GlobalContext.get().get<PlayNowApi>().subscriberLiveData()
        val observers = { (LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(subscriber) as SafeIterableMap<*, *>).size() }
        AppStart.openMain(); AppStart.closeOpened()
        val once = observers()
        AppStart.openMain(); AppStart.closeOpened()
        assertEquals(once, observers())
    }

    /** Logged out, the home shows its sections and no error item (its packets call is refused logged out). */
    @Test
    fun loggedOutHomeShowsNoError() {
        val screen = AppStart.openMain().findTabsFragment()!!.fragmentForTab(Tab.MAIN)!!.childFragmentManager.find(MainScreenFragment::class.java)!!
        assertTrue(AppStart.waitFor { screen.adapter.currentList.any { it is ProductSectionItem } })
        assertTrue("items: ${screen.adapter.currentList}", screen.adapter.currentList.none { it is ErrorItem })
    }

    /** A banner scrolled out of the home's window stops turning its pages, even when a page step was already on its way. */
    @Test
    fun aBannerOutOfTheWindowStopsTurning() {
        val screen = AppStart.openMain().findTabsFragment()!!.fragmentForTab(Tab.MAIN)!!.childFragmentManager.find(MainScreenFragment::class.java)!!
        val home = screen.requireView().recyclers().first()
        val holder = { (0 until home.childCount).map { home.getChildViewHolder(home.getChildAt(it)) }.filterIsInstance<BannerViewHolder>().firstOrNull() }
        assertTrue(AppStart.waitFor { holder()?.autoScrollFuture != null })
        val banner = holder()!!
        assertTrue(AppStart.waitFor { home.scrollBy(0, 200); AppStart.idle(); holder() == null })
        AutoScrollTask(banner, 1).run()
        AppStart.idle()
        assertNull(banner.autoScrollFuture)
    }
}
