package com.belmenix.playnow.ui.search

import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import app.catalog.items.SearchDallaVanItem
import app.epg.EpgAdapter
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tabs.TabsFragment
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.api.v2.payment.dto.CreatePaymentRequest
import com.belmenix.playnow.ui.video.VideoTabFragmentTest.Companion.loggedInTabs
import androidx.appcompat.widget.Toolbar
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.find
import com.belmenix.playnow.ui.player.overlay.description.FutureDescriptionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

/** From the program's start: a search typed on the Search tab hands its results to the screen. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class SearchFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    private fun search(msisdn: String, text: String) = search(loggedInTabs(msisdn), text)

    /** Types [text] in the Search tab's input and runs it with the keyboard's search action. */
    private fun search(tabs: TabsFragment, text: String): SearchFragment {
        assertTrue(tabs.onTabItemSelected(R.id.tab_search))
        AppStart.idle()
        val search = (tabs.fragmentForTab(Tab.SEARCH) as SearchTabFragment).searchFragment
        val input = search.requireView().findViewById<EditText>(R.id.input)!!
        input.setText(text)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return search
    }

    /** The texts shown on the search screen, its result list scrolled through as a user scrolls. */
    private fun shown(search: SearchFragment): Set<String> {
        val results = search.requireView().findViewById<RecyclerView>(R.id.recycler)!!
        val shown = mutableSetOf<String>()
        results.scrollToPosition(0); AppStart.idle()
        do { shown += AppStart.shownTexts(search.requireView()); results.scrollBy(0, 100); AppStart.idle() } while (results.canScrollVertically(1))
        return shown + AppStart.shownTexts(search.requireView())
    }

    /** A search lists the catalog's hits for its word; a second word lists its own in their place. */
    @Test
    fun searchListsTheMatchingFilm() {
        val search = search("600000231", "Lighthouse")
        assertTrue("shown: ${shown(search)}", AppStart.waitFor { "The Lighthouse Keeper" in shown(search) })
        val input = search.requireView().findViewById<EditText>(R.id.input)!!
        input.setText("Breakfast")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue("shown: ${shown(search)}", AppStart.waitFor { shown(search).let { "Breakfast at Noon" in it && "The Lighthouse Keeper" !in it } })
    }

    /** A search tag shown on the screen, tapped, lists the titles of its genre. */
    @Test
    fun aTagListsItsTitles() {
        val tabs = loggedInTabs("600000234")
        assertTrue(tabs.onTabItemSelected(R.id.tab_search))
        AppStart.idle()
        val search = (tabs.fragmentForTab(Tab.SEARCH) as SearchTabFragment).searchFragment
        assertTrue(AppStart.waitFor { "Drama" in AppStart.shownTexts(search.requireView()) })
        AppStart.tap(search.requireView(), "Drama")
        assertTrue(AppStart.waitFor { shown(search).containsAll(listOf("The Lighthouse Keeper", "Northern Winds")) })
    }

    /**
     * A typed search that finds a film the subscriber rents (its Rentals section, which reads the
     * rentals list that the account hub loads, so the user opens the account first), then a tag tapped, then a
     * two-letter query each show what the screen gives.
     */
    @Test
    fun aTagAfterASearchThenAShortQuery() {
        val api = AppStart.login("600000236")
        val payment = api.apiV2.payments.createPayment(CreatePaymentRequest(productId = 401)).execute().body()!!
        assertEquals(200, AppStart.control("payments/${payment.id}/paid"))
        val tabs = AppStart.openMain().findTabsFragment()!!
        assertTrue(tabs.onTabItemSelected(R.id.tab_account))
        AppStart.idle()
        val hub = (tabs.fragmentForTab(Tab.ACCOUNT) as AccountTabFragment).accountFragment
        assertTrue(AppStart.waitFor { (hub.accountViewModel.rentalsDataSource.data.value as? List<*>)?.isNotEmpty() == true })
        val search = search(tabs, "Glass")
        assertTrue("shown: ${shown(search)}", AppStart.waitFor { shown(search).containsAll(listOf("Rentals", "Glass Mountain", "Watch")) })
        AppStart.tap(search.requireView(), "Drama")
        assertTrue("shown: ${shown(search)}", AppStart.waitFor { shown(search).let { it.containsAll(listOf("The Lighthouse Keeper", "Northern Winds")) && "Glass Mountain" !in it } })
        search.requireView().findViewById<EditText>(R.id.input)!!.setText("Ke")
        assertTrue("shown: ${shown(search)}", AppStart.waitFor { shown(search).let { "Drama" in it && "Northern Winds" !in it } })
    }

    /** Typing in the search field shows the suggestions for the text typed. */
    @Test
    fun typingShowsSuggestions() {
        val search = search("600000235", "Ligh")
        val input = search.requireView().findViewById<AutoCompleteTextView>(R.id.input)!!
        assertTrue(AppStart.waitFor { input.isPopupShowing && (0 until (input.adapter?.count ?: 0)).any { input.adapter.getItem(it) == "The Lighthouse Keeper" } })
    }

    /** The search screen, left for a while and back (paused and resumed), colours the status bar again. */
    @Test
    fun theStatusBarIsColouredAgainOnReturn() {
        val search = search("600000237", "Lighthouse")
        AppStart.opened.last().pause().resume()
        AppStart.idle()
        assertEquals(ContextCompat.getColor(search.requireContext(), R.color.colorPrimary), search.requireActivity().window.statusBarColor)
    }

    /** Searching the guide: a programme's title finds its past and its coming broadcasts, each with its channel. */
    @Test
    fun searchFindsThePastAndComingBroadcasts() {
        val model = search("600000232", "Market Watch").getSearchViewModel()
        val found = { results: Any? -> (results as PagedList<*>?)?.items?.filterIsInstance<SearchDallaVanItem>()
            ?.any { it.epgItem.title == "Market Watch" && it.live != null } == true }
        assertTrue(AppStart.waitFor { found(model.livesFiltered.value) && found(model.rentalMapped.value) })
    }

    /** Searching the guide: tapping a found broadcast still to come opens its description, not its channel's live. */
    @Test
    fun aComingBroadcastOpensItsDescription() {
        val search = search("600000233", "Market Watch")
        val coming = { (search.getSearchViewModel().rentalMapped.value as PagedList<*>?)?.items?.filterIsInstance<SearchDallaVanItem>()
            ?.filter { it.epgItem.sinceEpoch > System.currentTimeMillis() / 1000 + 60 }?.maxByOrNull { it.epgItem.sinceEpoch } }
        assertTrue(AppStart.waitFor { coming() != null })
        val item = coming()!!
        // a finger taps the broadcast's row, its section's list swiped to it (the results scrolled down to that section)
        AppStart.tapFound {
            val results = search.requireView().findViewById<RecyclerView>(R.id.recycler)!!
            val lists = (0 until results.childCount).mapNotNull { results.getChildAt(it).findViewById<RecyclerView>(R.id.recycler) }
            val at = { list: RecyclerView -> (list.adapter as? EpgAdapter)?.epgs?.items.orEmpty().indexOfFirst { (it as SearchDallaVanItem).epgItem.id == item.epgItem.id } }
            lists.firstNotNullOfOrNull { it.findViewHolderForItemId(item.epgItem.id)?.itemView }
                ?: null.also { lists.firstOrNull { at(it) >= 0 }?.let { it.scrollToPosition(at(it)) } ?: results.scrollBy(0, 100) }
        }
        assertTrue(AppStart.waitFor { search.requireActivity().supportFragmentManager.find(FutureDescriptionFragment::class.java) != null })
        val description = search.requireActivity().supportFragmentManager.find(FutureDescriptionFragment::class.java)!!
        assertEquals(item.epgItem.title, description.requireView().findViewById<Toolbar>(R.id.player_toolbar)!!.title)
    }
}
