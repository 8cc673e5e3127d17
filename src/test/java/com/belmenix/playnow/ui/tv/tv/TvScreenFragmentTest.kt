package com.belmenix.playnow.ui.tv.tv

import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.find
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import rows.LiveEpgRowViewHolder
import app.text.formatDateRange
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

/** From the program's start: the TV tab's channels by category, and a channel played on tap. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class TvScreenFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }

        /** The TV tab's screen, opened from the tab bar as a user does. */
        fun openTvScreen(activity: MainActivity): TvScreenFragment {
            val tabs = activity.findTabsFragment()!!
            tabs.onTabItemSelected(R.id.tab_tv)
            AppStart.idle()
            return tabs.fragmentForTab(Tab.TV)!!.childFragmentManager.find(TvScreenFragment::class.java)!!
        }
    }

    @After
    fun resetNetwork() { AppStart.control("network") }

    /**
     * The first category (News) shows its channel with its programmes, its row at the programme on air (at noon, far
     * from the day's first); picking "Sport" shows its own; a tap on it asks the player for it.
     */
    @Test
    fun channelsByCategoryAndPlayOnTap() {
        AppStart.noonZone()
        val activity = AppStart.openMain()
        val screen = openTvScreen(activity)
        val adapter = screen.adapter
        val shown = { AppStart.shownTexts(screen.requireView()) }
        assertTrue("channels: ${shown()}", AppStart.waitFor { "Harbour News 24" in shown() && "Riverside Sport" !in shown() && adapter.currentList.singleOrNull()?.epgs?.isNotEmpty() == true })
        val rows = screen.requireView().findViewById<RecyclerView>(R.id.list_recycler)
        val row = { (0 until rows.childCount).map { rows.getChildViewHolder(rows.getChildAt(it)) }.filterIsInstance<LiveEpgRowViewHolder>().single().itemView }
        val onAir = { adapter.currentList.single().epgs.filterIsInstance<ComplexEpg>().first { it.isOn(Instant.now()) }.let { formatDateRange(activity, it.since, it.till, ZoneId.systemDefault()) } }
        // the user scrolls the channels down to the row's programme on air, which the row shows without a swipe
        val tile = { ArrayList<View>().also { row().findViewsWithText(it, onAir(), View.FIND_VIEWS_WITH_TEXT) }.firstOrNull() }
        assertTrue("row: ${AppStart.shownTexts(row())}", AppStart.waitFor { tile()?.let { it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true); AppStart.idle() }; onAir() in AppStart.shownTexts(row()) })
        rows.scrollToPosition(0)
        AppStart.tap(screen.requireView(), "Sport")
        assertTrue("sport: ${shown()}", AppStart.waitFor { "Riverside Sport" in shown() && "Harbour News 24" !in shown() })
        val live = adapter.currentList.single().live
        adapter.onEpgItemClick!!(live)
        AppStart.idle()
        assertEquals(live.rankLiveId, activity.playerViewModel.selectedRankLiveId.value)
        // logged out, the player's refusal comes back as an error dialog (here, not in a later test)
        assertTrue(AppStart.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
    }

    /** Off the operator's network (the stand-in's `network?provider=ALL`), channel 101's row on the TV tab shows its mark. */
    @Test
    fun aNetworkLimitedChannelRowIsMarkedOnTheTvTab() {
        assertEquals(204, AppStart.control("network?provider=ALL"))
        AppStart.login("600000405")
        val screen = openTvScreen(AppStart.openMain())
        val rows = screen.requireView().findViewById<RecyclerView>(R.id.list_recycler)
        val mark = { (0 until rows.childCount).map { rows.getChildViewHolder(rows.getChildAt(it)) }.filterIsInstance<LiveEpgRowViewHolder>()
            .firstOrNull { "Harbour News 24" in AppStart.shownTexts(it.itemView) }?.itemView?.findViewById<View>(R.id.details_container) }
        assertTrue(AppStart.waitFor { mark()?.let { AppStart.shownViews(it).isNotEmpty() } == true })
    }
}
