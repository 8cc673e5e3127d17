package com.belmenix.playnow.ui.account.account.yourcontent

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.ui.account.account.yourcontent.favourite.FavouriteFragment
import androidx.lifecycle.LiveData
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordViewModel
import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderFragment
import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderViewHolder
import com.belmenix.playnow.ui.tabs.Tab
import org.robolectric.shadows.ShadowDialog
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.AppStart.login
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.api.v2.payment.dto.CreatePaymentRequest
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder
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
import backend.Backend
import backend.Sub
import java.time.format.DateTimeFormatter
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config
import com.belmenix.playnow.ui.common.details.product.tvod.TvodFragment
import java.time.LocalDateTime
import java.time.ZoneId
import org.threeten.bp.Duration

/** My content from the program's start: the account tab's screens and the view models they use. */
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

    /** The favourites link lists both bookmarked films; swiping one away (the screen's delete) leaves the other shown. */
    @Test
    fun favouritesListAndRemove() {
        val tab = com.belmenix.playnow.ui.account.account.AccountFragmentTest.openAccount("600000101")
        val api = koin.get<PlayNowApi>()
        for (id in listOf(201L, 202L)) api.apiV2.bookmarks.updateBookmark(BookmarksType.FAVOURITE, false, BookmarkUpdateRequest(id)).execute()
        val (gone, kept) = listOf(201L, 202L).map { api.apiV2.products.getProduct(it).execute().body()!!.title }
        with(com.belmenix.playnow.ui.account.account.AccountFragmentTest) { tab.tapInRow(1, "Favourites") }
        val screen = (tab.childFragmentManager.findFragmentById(R.id.child_fragment) as FavouriteFragment).requireView()
        assertTrue(AppStart.waitFor { AppStart.shownTexts(screen).containsAll(listOf(gone, kept)) })
        // A finger drags the film's row to the right, past half the list's width, and lifts.
        val title = AppStart.shownViews(screen).first { it is TextView && it.text == gone && AppStart.reachable(it) }
        val item = generateSequence(title) { it.parent as? View }.first { it.parent is RecyclerView }
        swipeRight(item)
        // The row leaves the list (a swiped row only slides out of sight until the list drops it) and the other stays.
        assertTrue(AppStart.waitFor { item.parent == null && AppStart.shownTexts(screen).let { kept in it && gone !in it } })
        // The back arrow and the link again: the list loads anew from the backend without the removed film.
        AppStart.tapView(screen.findViewById<Toolbar>(R.id.toolbar).children.first { it is ImageButton })
        with(com.belmenix.playnow.ui.account.account.AccountFragmentTest) { tab.tapInRow(1, "Favourites") }
        val again = (tab.childFragmentManager.findFragmentById(R.id.child_fragment) as FavouriteFragment).requireView()
        assertTrue(AppStart.waitFor { AppStart.shownTexts(again).let { kept in it && gone !in it } })
    }

    /** A finger drags [item] to the right, past half its width, and lifts. */
    private fun swipeRight(item: View) {
        val at = IntArray(2).also(item::getLocationInWindow)
        val (x, y, time) = Triple(at[0] + item.width * 0.1f, at[1] + item.height / 2f, SystemClock.uptimeMillis())
        for (step in 0..11) {
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            MotionEvent.obtain(time, time + 16L * step, action, x + item.width * 0.07f * minOf(step, 10), y, 0).let { item.rootView.dispatchTouchEvent(it); it.recycle() }
            AppStart.idle()
        }
    }

    /** A swipe on the favourites' heading row (no film in it) is taken back: the heading and the list stay. */
    @Test
    fun favouritesHeadingSwipeIsTakenBack() {
        val tab = com.belmenix.playnow.ui.account.account.AccountFragmentTest.openAccount("600000107")
        val api = koin.get<PlayNowApi>()
        api.apiV2.bookmarks.updateBookmark(BookmarksType.FAVOURITE, false, BookmarkUpdateRequest(201L)).execute()
        val film = api.apiV2.products.getProduct(201L).execute().body()!!.title
        with(com.belmenix.playnow.ui.account.account.AccountFragmentTest) { tab.tapInRow(1, "Favourites") }
        val screen = (tab.childFragmentManager.findFragmentById(R.id.child_fragment) as FavouriteFragment).requireView()
        assertTrue(AppStart.waitFor { film in AppStart.shownTexts(screen) })
        val recycler = screen.findViewById<RecyclerView>(R.id.recycler)
        val heading = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        swipeRight(heading)
        assertTrue(AppStart.waitFor { recycler.findViewHolderForAdapterPosition(0)?.itemView?.let(AppStart::reachable) == true && film in AppStart.shownTexts(screen) })
    }

    /** The account's Reminders link lists the reminded programmes by title; in the toolbar's Delete mode a tap on a row's delete mark removes that one. */
    @Test
    fun remindersListAndDelete() {
        val tab = com.belmenix.playnow.ui.account.account.AccountFragmentTest.openAccount("600000102")
        val api = koin.get<PlayNowApi>()
        val ids = futureEpgId().let { listOf(it, it + 1) }
        ids.forEach { api.apiV2.subscriber.addReminder(AddReminder(it)).execute() }
        val items = api.apiV2.products.getEpgItems(ids).execute().body()!!
        val (gone, kept) = ids.map { id -> items.single { it.id == id }.title }
        with(com.belmenix.playnow.ui.account.account.AccountFragmentTest) { tab.tapInRow(1, "Reminders") }
        val screen = tab.childFragmentManager.findFragmentById(R.id.child_fragment) as ReminderFragment
        val shown = { AppStart.shownTexts(screen.requireView()) }
        assertTrue("${shown()}", AppStart.waitFor { gone in shown() && kept in shown() })
        AppStart.tap(screen.requireView(), "Delete")
        val recycler = screen.requireView().findViewById<RecyclerView>(R.id.recycler)
        AppStart.tapFound { recycler.children.map(recycler::getChildViewHolder).filterIsInstance<ReminderViewHolder>()
            .firstOrNull { it.titleText.text == gone }?.actionRow }
        assertTrue("${shown()}", AppStart.waitFor { gone !in shown() && kept in shown() })
    }

    /**
     * The account's Recordings link lists a planned recording; tapping it before its end shows an error; the
     * toolbar's Delete (edit mode) and a tap on the row cancel it.
     */
    @Test
    fun recordingsListPlayAndDelete() {
        val tab = com.belmenix.playnow.ui.account.account.AccountFragmentTest.openAccount("600000103")
        val vm = koin.get<RecordViewModel>()
        vm.recordRepository.add(futureEpgId() to null, null)
        val name = ((vm.pendingRecords.awaitValue { (it as Collection<*>?)?.size == 1 } as Collection<*>).single() as RecordItem).name
        with(com.belmenix.playnow.ui.account.account.AccountFragmentTest) { tab.tapInRow(1, "Recordings") }
        val screen = tab.childFragmentManager.findFragmentById(R.id.child_fragment) as RecordFragment
        assertTrue(AppStart.waitFor { name in AppStart.shownTexts(screen.requireView()) })
        AppStart.tap(screen.requireView(), name)
        val error = screen.getString(R.string.error_http_409_recording_has_not_been_finished)
        val dialog = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertTrue("an error is shown", AppStart.waitFor { dialog()?.let { error in AppStart.shownTexts(it.window!!.decorView) } == true })
        AppStart.tap(dialog()!!.window!!.decorView, screen.getString(R.string.action_retry))
        AppStart.tap(screen.requireView(), "Delete")
        AppStart.tapIn({ screen.requireView() }, name)
        assertTrue(AppStart.waitFor { name !in AppStart.shownTexts(screen.requireView()) })
    }

    /**
     * A finished recording (a programme that ended hours ago) tapped in the account's Recordings opens the player on it.
     * The stand-in records no programme in the past, so the test puts the ended recording in its list, as the backend keeps one.
     */
    @Test
    fun finishedRecordingPlays() {
        val tab = com.belmenix.playnow.ui.account.account.AccountFragmentTest.openAccount("600000108")
        val epg = koin.get<PlayNowApi>().apiV2.products.getEpgItems(listOf(futureEpgId() - 24)).execute().body()!!.single()
        val wall = { epoch: Long -> DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(java.time.Instant.ofEpochSecond(epoch).atZone(ZoneId.of("Europe/Warsaw"))) }
        fun field(name: String) = Backend::class.java.getDeclaredField(name).apply { isAccessible = true }.get(AppStart.backend())!!
        @Suppress("UNCHECKED_CAST") synchronized(field("lock")) { (field("subs") as Map<String, Sub>).getValue("600000108").recordings[9001L] = mapOf("id" to 9001L,
            "epgId" to epg.id, "name" to epg.title, "since" to wall(epg.sinceEpoch), "till" to wall(epg.tillEpoch), "live" to mapOf("id" to epg.liveId, "title" to "Live")) }
        with(com.belmenix.playnow.ui.account.account.AccountFragmentTest) { tab.tapInRow(1, "Recordings") }
        AppStart.tapIn({ tab.childFragmentManager.findFragmentById(R.id.child_fragment)!!.requireView() }, epg.title)
        val main = tab.requireActivity() as com.belmenix.playnow.ui.MainActivity
        assertTrue(AppStart.waitFor { main.playerViewModel.player.session?.config?.playItem?.productId == 9001L })
    }

    /** With nothing recorded: the recordings screen opens on an empty list and hides its delete action. */
    @Test
    fun emptyRecordingsOpen() {
        val (_, records) = openAccountPage<RecordFragment>("600000106") { it.recordFragment }
        assertTrue(AppStart.waitFor { records.viewModel.records.value != null })
        assertFalse(records.helper.s().menu.findItem(R.id.action_playlist_toolbar_delete).isVisible)
    }

    /** After a paid rental, the account's rentals link lists it (the list waits for the watched positions, which the screen loads with it). */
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

    /**
     * A paid rental played from its page's Watch, watched to 5:00 and closed with the player overlay's
     * close button: the backend holds that WATCHED position (nothing else has loaded the watched positions yet), and the
     * account's rentals, opened after the player, show it as the row's watched bar (5 of the rental's 121 minutes).
     */
    @Test
    fun continueWatchingKeepsTheWatchedPosition() {
        val api = login("600000105")
        val payment = api.apiV2.payments.createPayment(CreatePaymentRequest(productId = 401)).execute().body()!!
        assertEquals(200, AppStart.control("payments/${payment.id}/paid"))
        val main = AppStart.openMain(Intent(Intent.ACTION_VIEW, Uri.parse("play://tvod/401")))
        val tabs = main.findTabsFragment()!!
        val page = { (tabs.fragmentForTab(Tab.VIDEO).childFragmentManager.findFragmentById(R.id.fragment_container) as? TvodFragment)?.view }
        assertTrue(AppStart.waitFor { page()?.findViewById<View>(R.id.watch_purchase)?.isShown == true })
        AppStart.tap(page()!!, "Watch")
        assertTrue(AppStart.waitFor { main.playerViewModel.player.session?.config?.playItem?.productId == 401L })
        AppStart.watchAndClose(main, Duration.ofSeconds(300))
        val saved = { api.apiV2.bookmarks.getBookmarks(BookmarksType.WATCHED).execute().body()?.items?.singleOrNull { it.productId == 401L }?.playTime }
        assertTrue("WATCHED 401: ${saved()}", AppStart.waitFor { saved() == Duration.ofSeconds(300) })
        tabs.onTabItemSelected(R.id.tab_account)
        AppStart.idle()
        val tab = tabs.fragmentForTab(Tab.ACCOUNT) as AccountTabFragment
        with(com.belmenix.playnow.ui.account.account.AccountFragmentTest) { tab.tapInRow(1, "Rentals") }
        val bar = { tab.childFragmentManager.findFragmentById(R.id.child_fragment)?.view?.findViewById<android.widget.ProgressBar>(R.id.rental_progress) }
        assertTrue(AppStart.waitFor { bar()?.let { AppStart.reachable(it) && it.max == 121 && it.progress == 5 } == true })
    }
}
