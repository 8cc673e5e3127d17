package com.belmenix.playnow.ui.epg

import android.Manifest
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.binding.FutureDescriptionBinding
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.find
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.recyclers
import com.belmenix.playnow.ui.player.overlay.description.FutureDescriptionFragment
import com.belmenix.playnow.ui.player.overlay.description.PastDescriptionFragment
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tv.TvTabFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.Instant

/** From the program's start: the TV guide opened from the TV tab. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class EpgFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            AppStart.backend()
        }

        /** The texts on screen under [view]. */
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    @Before
    fun noonZone() = AppStart.noonZone()

    /** A touch event with a finger at each of [ys] (x 10). */
    private fun fingers(action: Int, vararg ys: Float): MotionEvent {
        val props = Array(ys.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(ys.size) { MotionEvent.PointerCoords().apply { x = 10f; y = ys[it]; pressure = 1f; size = 1f } }
        val now = SystemClock.uptimeMillis()
        return MotionEvent.obtain(now, now, action, ys.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    /** The guide as its link `play://telewizja` opens it on the TV tab, once the channels' programmes have loaded. */
    private fun openGuide(activity: MainActivity): EpgFragment {
        activity.findTabsFragment()!!.handleDeepLink(android.net.Uri.parse("play://telewizja"), false)
        val guide = { (activity.findTabsFragment()!!.fragmentForTab(Tab.TV) as TvTabFragment).childFragmentManager.find(EpgFragment::class.java) }
        assertTrue("no guide shown", AppStart.waitFor { guide()?.view?.let { AppStart.shownViews(it).isNotEmpty() } == true })
        val epg = guide()!!
        assertTrue("epg: ${epg.viewModel.epgItems.value}", AppStart.waitFor { epg.epgAdapter.currentList.any { it.epgWithContextualInfo.isNotEmpty() } })
        return epg
    }

    /** The grid shows the channel (101, News) with the programmes the backend serves for it. */
    @Test
    fun guideShowsTheChannelsProgrammes() {
        val epg = openGuide(AppStart.openMain())
        assertEquals(101L, epg.epgAdapter.currentList.first().live.id)
        val programmes = setOf("Morning Bulletin", "Market Watch", "Weather Desk", "World Today")
        assertTrue("grid: ${texts(epg.binding.epg)}", AppStart.waitFor { texts(epg.binding.epg).any { it in programmes } })
    }

    /** The grid shows the day's ended programmes too: the channel's column, scrolled to the day's start, shows an ended one, which a tap (logged out) describes. */
    @Test
    fun theGridShowsTheDaysEndedProgrammes() {
        val activity = AppStart.openMain()
        val epg = openGuide(activity)
        val time = org.threeten.bp.format.DateTimeFormatter.ofPattern("HH:mm")
        val range = { it: com.belmenix.playnow.api.v2.common.dto.ComplexEpg -> "${it.since.format(time)} – ${it.till.format(time)}" }
        val today = org.threeten.bp.LocalDate.now()
        epg.binding.epg.recyclers()[1].scrollToPosition(0)
        AppStart.idle()
        val shown = texts(epg.binding.epg)
        val ended = epg.epgAdapter.currentList.first().epgWithContextualInfo.map { it.epg }
            .firstOrNull { it.since.toLocalDate() == today && it.till.toInstant() < Instant.now() && range(it) in shown }
        assertTrue("grid: $shown", ended != null)
        AppStart.tapView(epg.binding.epg.textViews().first { it.text.toString() == range(ended!!) })
        val description = activity.supportFragmentManager.find(PastDescriptionFragment::class.java)
        assertEquals(ended!!.title, description?.requireView()?.findViewById<Toolbar>(R.id.player_toolbar)?.title)
        // back from the programme's page, the TV tab shows the guide again
        activity.onBackPressedDispatcher.onBackPressed()
        val tvTab = activity.findTabsFragment()!!.fragmentForTab(Tab.TV)
        val titles = epg.epgAdapter.currentList.flatMap { row -> row.epgWithContextualInfo.map { it.epg.title } }
        val guide = { tvTab.childFragmentManager.find(EpgFragment::class.java)?.view }
        val back = AppStart.waitFor { guide()?.let { v -> AppStart.shownTexts(v).any { it in titles } } == true }
        assertTrue("guide shows ${guide()?.let(AppStart::shownTexts)} of ${guide()?.let(::texts)?.filter(String::isNotBlank)}; screen ${AppStart.shownTexts(activity.window.decorView)}", back)
    }

    private fun View.textViews(): List<TextView> = listOfNotNull(this as? TextView) +
        (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).textViews() } }.orEmpty()

    /** A programme's link (`play://epg/<id>`) opens it: here one still to come, so its description. */
    @Test
    fun aProgrammeLinkOpensIt() {
        val activity = AppStart.openMain()
        val epg = openGuide(activity)
        val future = epg.epgAdapter.currentList.first().epgWithContextualInfo.first { it.epg.since.toInstant() > Instant.now().plusSeconds(60) }.epg
        activity.findTabsFragment()!!.handleDeepLink(android.net.Uri.parse("play://epg/${future.id}"), false)
        assertTrue(AppStart.waitFor { activity.supportFragmentManager.find(FutureDescriptionFragment::class.java) != null })
        val description = activity.supportFragmentManager.find(FutureDescriptionFragment::class.java)!!
        assertEquals(future.title, description.requireView().findViewById<Toolbar>(R.id.player_toolbar)?.title)
    }

    /** Two fingers moving apart on the time window zoom the grid in: the columns' scale and the day's height grow. */
    @Test
    fun pinchZoomsTheGridIn() {
        val epg = openGuide(AppStart.openMain())
        val zoom = epg.epgAdapter.zoomLevel
        val day = epg.binding.timeWindow.getChildAt(0).minimumHeight
        epg.pinch()
        assertTrue("zoom ${epg.epgAdapter.zoomLevel}", epg.epgAdapter.zoomLevel > zoom)
        assertTrue("day $day", epg.binding.timeWindow.getChildAt(0).minimumHeight > day)
    }

    /** Two fingers moving apart on the time window. */
    private fun EpgFragment.pinch() {
        with(binding.timeWindow) {
            dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100f))
            dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 200f))
            for (i in 1..10) dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100f - 10 * i, 200f + 10 * i))
            dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0f, 300f))
            dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 0f))
        }
        AppStart.idle()
    }

    /** What [ruler] draws, in window px: each label's baseline, and under "now" the line across its whole width. */
    private fun drawn(ruler: View): Map<String, Float> {
        val at = IntArray(2).also(ruler::getLocationInWindow)
        val marks = mutableMapOf<String, Float>()
        ruler.draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { marks[text] = at[1] - ruler.scrollY + y }
            override fun drawLine(x0: Float, y0: Float, x1: Float, y1: Float, paint: Paint) {
                if (x0 == 0f && x1 == ruler.width.toFloat()) marks["now"] = at[1] - ruler.scrollY + y0
            }
        })
        return marks
    }

    /** The part of [view] shown in the window (px). */
    private fun shownPart(view: View) = Rect().also { view.getGlobalVisibleRect(it) }

    /** The guide opens with the current time in the middle of its window: the ruler's now line and the first channel's programme on now are in view. */
    @Test
    fun theGuideOpensAtTheCurrentTime() {
        val epg = openGuide(AppStart.openMain())
        val now = { org.threeten.bp.LocalTime.now().format(org.threeten.bp.format.DateTimeFormatter.ofPattern("HH:mm")) }
        val onNow = { AppStart.shownTexts(epg.binding.epg.getChildAt(0)).filter { " – " in it }
            .filter { it.substringBefore(" – ") <= now() && now() < it.substringAfter(" – ") } }
        assertTrue("at ${now()} the first channel shows ${AppStart.shownTexts(epg.binding.epg.getChildAt(0))}", AppStart.waitFor { onNow().isNotEmpty() })
        val line = drawn(epg.binding.timeView)["now"]!!
        val ruler = shownPart(epg.binding.timeView)
        assertTrue("now line at $line, ruler shown $ruler", line > ruler.top && line < ruler.bottom)
    }

    /**
     * The ruler's hours stand at the columns' times. Pinched in three times, so that none of the first channel's
     * programmes (30 minutes and longer) is lengthened to the tiles' 100 dp floor, each hour's label on the ruler stands
     * where a tile beginning at that hour begins, while a finger drags the grid on to the day's end; there the channel's
     * last programme ends in view.
     */
    @Test
    fun theRulersHoursStandAtTheColumnsTimes() {
        val activity = AppStart.openMain()
        val epg = openGuide(activity)
        repeat(3) { epg.pinch() }
        val density = epg.resources.displayMetrics.density
        assertTrue("zoom ${epg.epgAdapter.zoomLevel}", epg.epgAdapter.zoomLevel * 30 >= 100)
        val grid = epg.binding.epg
        val column = { grid.getChildAt(0).findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvTimeline_dallaVanItem) }
        val tiles = { (0 until column().childCount).map(column()::getChildAt) }
        // The ruler's baseline stands a third of its text size below the hour (the day's first and last labels 8 dp further in).
        val offBy = mutableMapOf<String, Float>()
        val at = IntArray(2).also(grid::getLocationInWindow)
        val x = at[0] + grid.getChildAt(0).width / 2f
        var last = -1
        while (epg.binding.timeWindow.scrollY != last) {
            last = epg.binding.timeWindow.scrollY
            val marks = drawn(epg.binding.timeView)
            val shown = shownPart(column())
            for (tile in tiles()) {
                val begins = tile.textViews().map { it.text.toString() }.firstOrNull { " – " in it }?.substringBefore(" – ") ?: continue
                val top = IntArray(2).also(tile::getLocationInWindow)[1]
                val label = marks[begins] ?: continue
                if (begins.endsWith(":00") && begins != "00:00" && top > shown.top && top < shown.bottom - 20 * density)
                    // each tile above is rounded to a whole pixel
                    offBy[begins] = (label - epg.binding.timeView.timelineTextSize / 3 - top) / (1 + column().getChildAdapterPosition(tile) / 2f)
            }
            activity.finger(x, *FloatArray(30) { at[1] + grid.height - 10f - 10 * it })
        }
        assertTrue("hours $offBy", offBy.isNotEmpty() && offBy.values.all { kotlin.math.abs(it) <= 1 })
        val lastTile = tiles().maxBy { IntArray(2).also(it::getLocationInWindow)[1] }
        val end = IntArray(2).also(lastTile::getLocationInWindow)[1] + lastTile.height
        assertTrue("the last programme ends at $end, the column shown to ${shownPart(column()).bottom}", end <= shownPart(column()).bottom + 2 * density)
    }

    /** One finger through the window at [x] along [ys] (window px): down at the first, moved through the others, up at the last. */
    private fun MainActivity.finger(x: Float, vararg ys: Float) {
        ys.forEachIndexed { i, y -> dispatchTouchEvent(fingers(if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, y).apply { offsetLocation(x - 10f, 0f) }) }
        dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, ys.last()).apply { offsetLocation(x - 10f, 0f) })
        AppStart.idle()
    }

    /**
     * A finger dragging up on the grid moves every column and the ruler on to later programmes, and
     * dragging down brings the earlier ones back; the drags open nothing, and a tap then opens the ended programme under it.
     */
    @Test
    fun draggingTheGridMovesItsTime() {
        val activity = AppStart.openMain()
        val epg = openGuide(activity)
        val grid = epg.binding.epg
        val columns = { (0 until grid.childCount).map(grid::getChildAt) }
        val shown = { columns().map(AppStart::shownTexts) }
        val latest = { texts: List<String> -> texts.filter { " – " in it }.maxOrNull().orEmpty() }
        assertTrue("grid: ${shown()}", AppStart.waitFor { shown().all { latest(it).isNotEmpty() } })
        val before = shown()
        val at = IntArray(2).also { grid.getLocationInWindow(it) }
        val x = at[0] + grid.getChildAt(0).width / 2f
        activity.finger(x, *FloatArray(30) { at[1] + grid.height - 10f - 10 * it })
        val later = shown()
        assertTrue("$before, then $later", later.zip(before).all { (after, was) -> latest(after) > latest(was) })
        val scrolled = columns().map { it.findViewById<View>(R.id.nestedScrollView_dallaVanItem).scrollY }
        assertEquals(scrolled.map { epg.binding.timeView.scrollY }, scrolled)
        activity.finger(x, *FloatArray(30) { at[1] + 60f + 10 * it })
        assertEquals(before, shown())
        assertTrue("opened ${activity.supportFragmentManager.fragments}", activity.supportFragmentManager.fragments
            .none { it is PastDescriptionFragment || it is FutureDescriptionFragment })
        // the guide opens at the current time: a drag down once more brings ended programmes
        activity.finger(x, *FloatArray(30) { at[1] + 60f + 10 * it })
        val tile = grid.getChildAt(0).textViews().first { " – " in it.text && AppStart.reachable(it) }
        val spot = IntArray(2).also { tile.getLocationInWindow(it) }
        activity.finger(spot[0] + tile.width / 2f, spot[1] + tile.height / 2f)
        val description = activity.supportFragmentManager.find(PastDescriptionFragment::class.java)
        val title = description?.requireView()?.findViewById<Toolbar>(R.id.player_toolbar)?.title?.toString()
        assertTrue("$title", title in epg.epgAdapter.currentList.first().epgWithContextualInfo.map { it.epg.title })
    }

    /** A tap on a programme still to come opens its description, whose reminder button sends the reminder. */
    @Test
    fun futureProgrammeOpensItsDescriptionWithAReminder() {
        val activity = AppStart.openMain()
        val api = AppStart.login("48500100901")
        val epg = openGuide(activity)
        val future = epg.epgAdapter.currentList.first().epgWithContextualInfo.firstOrNull { it.epg.since.toInstant() > Instant.now().plusSeconds(60) }?.epg
        assertTrue("the day's last programme has begun", future != null)
        epg.epgAdapter.epgClickListener!!(future!!)
        AppStart.idle()
        val description = activity.supportFragmentManager.find(FutureDescriptionFragment::class.java)!!
        assertEquals(future.title, description.requireView().findViewById<Toolbar>(R.id.player_toolbar)!!.title)
        val reminder = (description.binding as FutureDescriptionBinding).reminderButton
        assertTrue("reminder button", AppStart.waitFor { reminder.visibility == View.VISIBLE })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppStart.tapView(reminder)
        assertTrue("reminder sent", AppStart.waitFor {
            api.apiV2.subscriber.getReminders().execute().body().orEmpty().any { it.epgItemId == future.id }
        })
    }

    /** Logged out (no subscriber context), a tap on a programme that has ended opens its description, not the catch-up. */
    @Test
    fun pastProgrammeOpensItsDescriptionWhenLoggedOut() {
        val activity = AppStart.openMain()
        val epg = openGuide(activity)
        val past = epg.epgAdapter.currentList.first().epgWithContextualInfo.firstOrNull { it.epg.till.toInstant() < Instant.now() }?.epg
        assertTrue("no programme of the day has ended", past != null)
        epg.epgAdapter.epgClickListener!!(past!!)
        AppStart.idle()
        val description = activity.supportFragmentManager.find(PastDescriptionFragment::class.java)!!
        assertEquals(past.title, description.requireView().findViewById<Toolbar>(R.id.player_toolbar)!!.title)
    }
}
