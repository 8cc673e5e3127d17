package com.belmenix.playnow.ui.search

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.video.VideoTabFragmentTest.Companion.loggedInTabs
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job L.1 from the program's start: a search typed on the Search tab hands the matching film to the results list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class SearchFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    @Test
    fun searchListsTheMatchingFilm() {
        val tabs = loggedInTabs("600000231")
        assertTrue(tabs.onTabItemSelected(R.id.tab_search))
        AppStart.idle()
        val search = (tabs.fragmentForTab(Tab.SEARCH) as SearchTabFragment).searchFragment
        val input = search.requireView().findViewById<EditText>(R.id.input)
        input.setText("Lighthouse")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(AppStart.waitFor { search.resultsAdapter.itemCount > 0 })
    }
}
