package com.belmenix.playnow.ui.main.main

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.AutoScrollTask
import app.banner.BannerViewHolder
import app.items.BannerListItem
import app.items.ErrorItem
import app.items.ProductSectionItem
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job C.1 from the program's start: the home tab's list. */
@RunWith(RobolectricTestRunner::class)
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

    /** C.1: the home feed shows the banners and the main product sections from the backend. */
    @Test
    fun homeFeedShowsBannersAndSections() {
        val tabs = AppStart.openMain().findTabsFragment()!!
        val screen = tabs.fragmentForTab(Tab.MAIN)!!.childFragmentManager.find(MainScreenFragment::class.java)!!
        val items = { screen.adapter.currentList }
        assertTrue("items: ${items()}", AppStart.waitFor {
            items().any { it is BannerListItem } && items().any { it is ProductSectionItem && it.getSection().name == "main_top" }
        })
        // the banners' auto-scroll step moves one page on
        val recycler = screen.requireView().recyclers().first()
        assertTrue(AppStart.waitFor { (0 until recycler.childCount).any { recycler.getChildViewHolder(recycler.getChildAt(it)) is BannerViewHolder } })
        val holder = (0 until recycler.childCount).map { recycler.getChildViewHolder(recycler.getChildAt(it)) }.filterIsInstance<BannerViewHolder>().first()
        val page = holder.pager.currentItem
        AutoScrollTask(holder, 1).run()
        assertEquals(page + 1, holder.pager.currentItem)
    }

    /** C.1 logged out: the home shows its sections and no error item (its packets call is refused logged out). */
    @Test
    fun loggedOutHomeShowsNoError() {
        val screen = AppStart.openMain().findTabsFragment()!!.fragmentForTab(Tab.MAIN)!!.childFragmentManager.find(MainScreenFragment::class.java)!!
        assertTrue(AppStart.waitFor { screen.adapter.currentList.any { it is ProductSectionItem } })
        assertTrue("items: ${screen.adapter.currentList}", screen.adapter.currentList.none { it is ErrorItem })
    }
}
