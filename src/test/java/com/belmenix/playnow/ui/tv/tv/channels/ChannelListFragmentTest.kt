package com.belmenix.playnow.ui.tv.tv.channels

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.R
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.model.domain.live.CategoryFilter
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.find
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.tv.tv.TvScreenFragmentTest.Companion.openTvScreen
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

/** From the program's start: the channel list, opened from the TV screen with its filter. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class ChannelListFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }

        /** The channel list, opened with the TV screen's "all channels" once its channels are in. */
        fun openChannelList(activity: MainActivity): ChannelListFragment {
            val tv = openTvScreen(activity)
            assertTrue(AppStart.waitFor { tv.adapter.currentList.isNotEmpty() })
            tv.adapter.onOpenClick!!()
            AppStart.idle()
            return activity.findTabsFragment()!!.fragmentForTab(Tab.TV)!!.childFragmentManager.find(ChannelListFragment::class.java)!!
        }
    }

    /** On the TV screen, "all channels" opens the list with the screen's filter (News) and its channel. */
    @Test
    fun channelListWithTheSelectedFilter() {
        val activity = AppStart.openMain()
        val list = openChannelList(activity)
        assertTrue((list.obreVo as CategoryFilter).category.slug == "news")
        val ids = { list.channelAdapter.currentList.filterIsInstance<ChannelProductItem>().map { it.product.id } }
        assertTrue("channels: ${list.channelAdapter.currentList}", AppStart.waitFor { ids() == listOf(101L) })
        // a tap on the channel's row opens its channel (the player is asked for it), as a tap on its logo on the TV screen does
        val title = list.channelAdapter.currentList.filterIsInstance<ChannelProductItem>().single().product.title
        AppStart.tap(list.requireView(), title)
        assertTrue(AppStart.waitFor { activity.playerViewModel.selectedRankLiveId.value?.liveId == 101L })
    }

    /** Once its channels are in, the list shows them under its header row, and its loader is gone. */
    @Test
    fun theChannelsReplaceTheLoaderUnderTheHeader() {
        val list = openChannelList(AppStart.openMain())
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.recycler)
        assertTrue(AppStart.waitFor { list.channelAdapter.currentList.any { it is ChannelProductItem } && "TV guide" in AppStart.shownTexts(recycler) })
        assertFalse(list.requireView().findViewById<View>(R.id.data_loading_layout).isShown)
    }
}
