package com.belmenix.playnow.ui.account.account.yourcontent

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.yourcontent.favourite.FavouriteViewModel
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordViewModel
import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderFragment
import com.belmenix.playnow.ui.tabs.Tab
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import bookmarks.DeleteBookmarkCallback
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.AppStart.login
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.api.v2.payment.dto.CreatePaymentRequest
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder
import com.belmenix.playnow.ui.account.account.yourcontent.record.cancelRecord
import com.belmenix.playnow.ui.account.account.yourcontent.rental.UserRentalFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordFragment
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config
import repository.BookmarkRepository
import java.time.LocalDateTime
import java.time.ZoneId
import org.threeten.bp.Duration

/** Jobs O.1-O.5 (my content) from the program's start: the account tab's screens (O.1-O.3) and the view models they use. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class YourContentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }

        /** The first programme of channel 101 a few cycles (4 h each) from now. */
        fun futureEpgId(): Long {
            val anchor = LocalDateTime.of(2024, 1, 1, 0, 0).atZone(ZoneId.of("Europe/Warsaw")).toEpochSecond()
            return 101L * 10_000_000 + ((System.currentTimeMillis() / 1000 - anchor) / 14_400 + 3) * 4
        }

        fun <T> LiveData<T>.awaitValue(condition: (T?) -> Boolean): T? {
            observeForever {}
            assertTrue("value of $this: $value", AppStart.waitFor { condition(value) })
            return value
        }
    }

    private val koin get() = GlobalContext.get()

    /** Opens MainActivity, logs in, and shows the account tab's page [page] as the account hub's buttons do. */
    private fun <F : Fragment> openAccountPage(msisdn: String, page: (AccountTabFragment) -> Lazy<Fragment>): Pair<PlayNowApi, F> {
        val tabs = AppStart.openMain().findTabsFragment()!!
        val api = login(msisdn)
        tabs.onTabItemSelected(R.id.tab_account)
        AppStart.idle()
        val account = tabs.fragmentForTab(Tab.ACCOUNT) as AccountTabFragment
        @Suppress("UNCHECKED_CAST") val fragment = page(account).value as F
        account.showChildFragment(fragment)
        AppStart.idle()
        return api to fragment
    }

    /** O.1: the favourites list shows the bookmarked film, and removing it (the swipe's call) empties the list. */
    @Test
    fun favouritesListAndRemove() {
        val api = login("600000101")
        api.apiV2.bookmarks.updateBookmark(BookmarksType.FAVOURITE, false, BookmarkUpdateRequest(201)).execute()
        val vm = koin.get<FavouriteViewModel>()
        vm.repository.init()
        vm.products.awaitValue { (it as List<*>?)?.size == 1 }
        vm.repository.api.deleteBookmark(vm.repository.bookmarkType, 201).enqueue(DeleteBookmarkCallback(vm.repository, 201) {})
        vm.favouriteState.awaitValue { (it as Map<*, *>?)?.isEmpty() == true }
    }

    /** O.2: the reminders screen lists a reminder of a future programme; deleting it leaves none. */
    @Test
    fun remindersListAndDelete() {
        val (api, screen) = openAccountPage<ReminderFragment>("600000102") { it.reminderFragment }
        api.apiV2.subscriber.addReminder(AddReminder(futureEpgId())).execute()
        screen.viewModel.reminderRepository.refresh()
        assertTrue(AppStart.waitFor { screen.adapter.differ.currentList.size == 1 })
        screen.viewModel.reminderRepository.delete(screen.adapter.differ.currentList.single().reminder.id, null)
        assertTrue(AppStart.waitFor { screen.adapter.differ.currentList.isEmpty() })
    }

    /** O.3: a planned recording is listed; playing it before its end shows an error (MainActivity.playRecord, the screen's play handler); cancelling it removes it. */
    @Test
    fun recordingsListPlayAndDelete() {
        val activity = AppStart.openMain()
        login("600000103")
        val vm = koin.get<RecordViewModel>()
        vm.recordRepository.add(futureEpgId() to null, null)
        val record = (vm.pendingRecords.awaitValue { (it as Collection<*>?)?.size == 1 } as Collection<*>).single() as RecordItem
        assertEquals(0, (vm.readyRecords.value as Collection<*>?)?.size ?: 0)
        activity.playRecord(record, null)
        AppStart.idle()
        assertTrue("an error is shown", ShadowDialog.getLatestDialog()?.isShowing == true || ShadowToast.getLatestToast() != null)
        vm.recordRepository.cancelRecord(record.id) {}
        vm.records.awaitValue { (it as Collection<*>?)?.isEmpty() == true }
    }

    /** O.3 with nothing recorded: the recordings screen opens on an empty list and hides its delete action. */
    @Test
    fun emptyRecordingsOpen() {
        val (_, records) = openAccountPage<RecordFragment>("600000106") { it.recordFragment }
        assertTrue(AppStart.waitFor { records.viewModel.records.value != null })
        assertFalse(records.helper.s().menu.findItem(R.id.action_playlist_toolbar_delete).isVisible)
    }

    /** O.4: after a paid rental, the account's rentals link lists it (the list waits for the watched positions, which the screen loads with it). */
    @Test
    fun rentalsListWithProgress() {
        val tab = com.belmenix.playnow.ui.account.account.AccountFragmentTest.openAccount("600000104")
        val api = koin.get<PlayNowApi>()
        val payment = api.apiV2.payments.createPayment(CreatePaymentRequest(productId = 401)).execute().body()!!
        OkHttpClient().newCall(Request.Builder().url("${AppStart.backend().baseUrl}_control/payments/${payment.id}/paid")
            .post(ByteArray(0).toRequestBody()).build()).execute().close()
        api.apiV2.bookmarks.updateBookmark(BookmarksType.WATCHED, false, BookmarkUpdateRequest(401, Duration.ofSeconds(600))).execute()
        with(com.belmenix.playnow.ui.account.account.AccountFragmentTest) { tab.tapInRow(1, "Rentals") }
        val screen = tab.childFragmentManager.findFragmentById(R.id.child_fragment) as UserRentalFragment
        val title = api.apiV2.products.getProduct(401).execute().body()!!.title!!
        assertTrue(AppStart.waitFor { title in AppStart.shownTexts(screen.requireView()) })
    }

    /** O.5: a position the player saves comes back as a WATCHED bookmark (continue watching). */
    @Test
    fun continueWatchingKeepsTheWatchedPosition() {
        login("600000105")
        val repository = koin.get<BookmarkRepository>(named("watched_bookmark_repo"))
        repository.updateBookmarks(listOf(BookmarkUpdateRequest(202, Duration.ofSeconds(300))), null)
        val watched = koin.get<app.datasource.DataSource>(named("watched_bookmarks")).data.awaitValue { (it as Map<*, *>?)?.isNotEmpty() == true }
        assertEquals(Duration.ofSeconds(300), ((watched as Map<*, *>)[202L] as Bookmark).playTime)
    }
}
