package com.belmenix.playnow.ui.tv.tv.favouritelive.create

import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.find
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tv.tv.TvScreenFragment
import android.os.Looper
import com.belmenix.playnow.ui.tv.tv.favouritelive.edit.FavouriteLiveEditListFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

/** From the program's start: favourite channels picked from the TV screen's header. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class FavouriteLiveCreateListFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** The picker lists the channels; two picked and confirmed are saved as FAVOURITE_LIVE bookmarks in the picked order, and the edit list shows them and saves a removal, then closes */
    @Test
    fun pickAndSaveFavouriteChannels() {
        val api = AppStart.login("600000301")
        val activity = AppStart.openMain()
        val tabs = activity.findTabsFragment()!!
        tabs.onTabItemSelected(R.id.tab_tv)
        AppStart.idle()
        val tv = tabs.fragmentForTab(Tab.TV)!!.childFragmentManager.find(TvScreenFragment::class.java)!!
        assertTrue(AppStart.waitFor { tv.adapter.currentList.isNotEmpty() })
        tv.adapter.onHeaderClick!!()
        AppStart.idle()
        val picker = activity.supportFragmentManager.find(FavouriteLiveCreateListFragment::class.java)!!
        assertTrue("lives: ${picker.adapter.items}", AppStart.waitFor { picker.adapter.items.size >= 2 })
        val (first, second) = picker.adapter.items.take(2).reversed()
        picker.adapter.listener!!(first)
        picker.adapter.listener!!(second)
        AppStart.tapView(picker.binding.confirmButton)
        val saved = { api.apiV2.bookmarks.getBookmarks(BookmarksType.FAVOURITE_LIVE).execute().body()?.items?.map { it.productId } }
        assertTrue(AppStart.waitFor { saved().orEmpty().size == 2 })
        assertEquals(listOf(first.live.id, second.live.id), saved())
        // after the save's pause (the view model's timeout) the edit list shows the saved channels in that order
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_000))
        val edit = activity.supportFragmentManager.find(FavouriteLiveEditListFragment::class.java)!!
        assertTrue("favourites: ${edit.adapter.favLives}", AppStart.waitFor { edit.adapter.favLives.map { it.live.id } == saved() })
        // there a tap takes the first off the favourites (again if a late answer of the save's refresh puts it back and
        // greys confirm out, as a user does); confirm, tapped once the screen shows it off, saves only the second
        edit.adapter.onFavLiveClick!!(edit.adapter.favLives.first())
        AppStart.tapFound {
            val back = edit.adapter.favLives.firstOrNull { it.live.id == first.live.id }?.also { edit.adapter.onFavLiveClick!!(it) }
            edit.binding.confirmButton.takeIf { back == null && it.isEnabled }
        }
        assertTrue(AppStart.waitFor { saved() == listOf(second.live.id) })
        assertTrue("the favourites screen is left", AppStart.waitFor { activity.supportFragmentManager.find(FavouriteLiveEditListFragment::class.java) == null })
    }
}
