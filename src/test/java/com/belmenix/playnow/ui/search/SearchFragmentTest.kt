package com.belmenix.playnow.ui.search

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.catalog.items.SearchDallaVanItem
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.video.VideoTabFragmentTest.Companion.loggedInTabs
import androidx.appcompat.widget.Toolbar
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.find
import com.belmenix.playnow.ui.player.overlay.description.FutureDescriptionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job L.1 from the program's start: a search typed on the Search tab hands its results to the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class SearchFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** Types [text] in the Search tab's input and runs it with the keyboard's search action. */
    private fun search(msisdn: String, text: String): SearchFragment {
        val tabs = loggedInTabs(msisdn)
        assertTrue(tabs.onTabItemSelected(R.id.tab_search))
        AppStart.idle()
        val search = (tabs.fragmentForTab(Tab.SEARCH) as SearchTabFragment).searchFragment
        val input = search.requireView().findViewById<EditText>(R.id.input)
        input.setText(text)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return search
    }

    @Test
    fun searchListsTheMatchingFilm() {
        val search = search("600000231", "Lighthouse")
        assertTrue(AppStart.waitFor { search.resultsAdapter.itemCount > 0 })
    }

    /** L.1 (EPG): a programme's title finds its past and its coming broadcasts, each with its channel. */
    @Test
    fun searchFindsThePastAndComingBroadcasts() {
        val model = search("600000232", "Market Watch").getSearchViewModel()
        val found = { results: Any? -> (results as PagedList<*>?)?.items?.filterIsInstance<SearchDallaVanItem>()
            ?.any { it.epgItem.title == "Market Watch" && it.live != null } == true }
        assertTrue(AppStart.waitFor { found(model.livesFiltered.value) && found(model.rentalMapped.value) })
    }

    /** L.1 (EPG): tapping a found broadcast still to come opens its description, not its channel's live. */
    @Test
    fun aComingBroadcastOpensItsDescription() {
        val search = search("600000233", "Market Watch")
        val coming = { (search.getSearchViewModel().rentalMapped.value as PagedList<*>?)?.items?.filterIsInstance<SearchDallaVanItem>()
            ?.filter { it.epgItem.sinceEpoch > System.currentTimeMillis() / 1000 + 60 }?.maxByOrNull { it.epgItem.sinceEpoch } }
        assertTrue(AppStart.waitFor { coming() != null })
        val item = coming()!!
        search.resultsAdapter.bindCallback!!(item)
        AppStart.idle()
        val description = search.requireActivity().supportFragmentManager.find(FutureDescriptionFragment::class.java)!!
        assertEquals(item.epgItem.title, description.requireView().findViewById<Toolbar>(R.id.player_toolbar).title)
    }
}
