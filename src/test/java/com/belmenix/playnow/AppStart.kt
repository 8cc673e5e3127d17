package com.belmenix.playnow

import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.datasource2.enqueue
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import backend.Backend
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.player.PlayerActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL
import org.threeten.bp.Duration
import unnamed.ExoPlayerRenderer

/** The program's start as Android runs it, for the job tests: the backend stand-in, the manifest's providers, MainActivity. */
object AppStart {
    private var running: Backend? = null
    /** The MainActivity controllers opened by [openMain] (a test pauses and resumes the last one). */
    val opened = mutableListOf<ActivityController<MainActivity>>()

    /** Starts the backend stand-in once and points the app at it; call it in @BeforeClass, before the application is made. */
    fun backend(): Backend = (running ?: Backend(Backend.defaultCatalog()).start().also { running = it })
        .also { System.setProperty("playnow.api.url", it.baseUrl) }

    /** Posts to the backend stand-in's test-only `_control/[path]`; gives the response code. */
    fun control(path: String) = (URL(backend().baseUrl + "_control/" + path).openConnection() as HttpURLConnection)
        .run { requestMethod = "POST"; responseCode }

    /** A copy of the backend stand-in's pending backchannel authorisations by id (it keeps them to itself), taken under its lock, as its threads change them. */
    @Suppress("UNCHECKED_CAST")
    fun auths(): Map<String, Map<String, Any?>> = synchronized(Backend::class.java.getDeclaredField("lock").apply { isAccessible = true }.get(backend())!!) {
        (Backend::class.java.getDeclaredField("auths").apply { isAccessible = true }.get(backend()) as Map<String, Map<String, Any?>>).mapValues { it.value.toMap() }
    }

    /** Logs in through the app's backchannel login (the backend confirms it after its polls) and waits for the subscriber and its check. */
    fun login(msisdn: String): PlayNowApi = GlobalContext.get().get<PlayNowApi>().also { api ->
        api.backchannelLogin(msisdn) {}
        assertTrue("logged in", waitFor { api.subscriberLiveData().value != null })
        // The first v2 call after a login (the app's screens make one; this one where none is open) starts the
        // subscriber check (InitialCallManager); until it is answered, a test's own execute() on this thread is refused.
        api.apiV2.subscriber.getSubscriber().enqueue { _ -> }
        assertTrue("session checked", waitFor { api.initialCallManager?.let { it.initialCallSucceeded.value != null } ?: true })
    }

    /**
     * Robolectric does not create the manifest's providers, which Android creates before the first activity.
     * androidx.startup's AppInitializer and ProcessLifecycleOwner are statics, which Robolectric keeps from test to test
     * while each test gets a new application: the owner stays on the first test's application (it hears of no later
     * test's activity) and in the state that test left (RESUMED, counts 0: its pause and stop come 700 ms after the last
     * activity pauses, on a clock that doesn't move). On a new application they start again as in a new process.
     */
    fun installProviders() {
        val application = RuntimeEnvironment.getApplication()
        if (FirebaseApp.getApps(application).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.belmenix.playnow.firebaseinitprovider")
        }
        fun field(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }
        val startup = AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }
        val declared = runCatching { application.packageManager.getProviderInfo(ComponentName(application, InitializationProvider::class.java), 0) }.isSuccess
        if (declared && startup.get(null)?.let { field(it, "mContext").get(it) } !== application) {
            startup.set(null, null)
            val owner = ProcessLifecycleOwner.get()
            mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true).forEach { (name, value) -> field(owner, name).set(owner, value) }
            // its ON_CREATE takes the owner (and its observers) back to CREATED
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.belmenix.playnow.androidx-startup")
        }
    }

    /**
     * Opens MainActivity. One this test opened before is destroyed first: Robolectric leaves it open, and its views
     * stay attached, so timers such as the home banner's auto-scroll would go on.
     */
    fun openMain(intent: Intent? = null): MainActivity {
        closeOpened()
        installProviders()
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        opened += controller
        idle()
        return controller.get()
    }

    /** Destroys the opened activities, whose observers would otherwise answer later calls (AppTestRunner calls it when a test ends). */
    fun closeOpened() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The guide shows one day: a default zone where it is about noon now puts programmes both ended and to come on it (Robolectric resets the zone after each test). */
    fun noonZone() = java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(12 - java.time.LocalTime.now(java.time.ZoneOffset.UTC).hour)))

    /** Idles the main looper until the condition holds (background calls to the backend), for at most twenty seconds (a busy machine). */
    fun waitFor(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The texts the user sees under [root]: TextViews that a user can see ([reachable]), that hold text and that no other shown text overlaps ([readable]). */
    fun shownTexts(root: View): List<String> {
        val window = windowLetters(root.rootView)
        return shownViews(root).filterIsInstance<TextView>().filter { it.text.isNotBlank() && reachable(it) && readable(it, window) }
            .map { it.text.toString() }
    }

    /**
     * Whether no other text of the window is drawn over or under [text]'s letters: where the two texts' lines meet,
     * nothing opaque (a view with a background) lies between them and hides the lower one.
     */
    fun readable(text: TextView, window: List<Pair<TextView, Rect>> = windowLetters(text.rootView)): Boolean {
        val own = window.firstOrNull { it.first === text }?.second ?: return true
        return window.any { (other, letters) ->
            if (other === text) return@any false
            val meet = Rect(own).takeIf { it.intersect(letters) && it.width() > 1 && it.height() > 1 } ?: return@any false
            val seen = mutableSetOf<View>()
            // top-down at the meeting point, until an opaque view hides what lies beneath
            for (hit in hitsAt(text.rootView, meet.centerX(), meet.centerY())) {
                if (hit === text || hit === other) seen += hit
                if (seen.size == 2) return@any true
                if (hit.background.let { it != null && (it as? ColorDrawable)?.alpha != 0 }) break
            }
            false
        }.not()
    }

    /** The shown texts of a window with the part that their letters take. */
    private fun windowLetters(rootView: View): List<Pair<TextView, Rect>> = shownViews(rootView).filterIsInstance<TextView>()
        .filter { it.text.isNotBlank() }.mapNotNull { text -> letters(text)?.let { text to it } }

    /** The part of the window that [text]'s lines of letters take (null when none is laid out). */
    private fun letters(text: TextView): Rect? {
        val layout = text.layout ?: return null
        if (layout.lineCount == 0) return null
        val box = text.height - text.extendedPaddingTop - text.extendedPaddingBottom
        val top = text.extendedPaddingTop + when (text.gravity and android.view.Gravity.VERTICAL_GRAVITY_MASK) {
            android.view.Gravity.BOTTOM -> box - layout.height
            android.view.Gravity.CENTER_VERTICAL -> (box - layout.height) / 2
            else -> 0
        }.coerceAtLeast(0)
        val lines = (0 until layout.lineCount).filter { layout.getLineRight(it) > layout.getLineLeft(it) }.ifEmpty { return null }
        val at = IntArray(2).also(text::getLocationInWindow)
        val x = at[0] + text.compoundPaddingLeft - text.scrollX
        val y = at[1] + top - text.scrollY
        val rect = Rect(x + lines.minOf { layout.getLineLeft(it) }.toInt(), y + layout.getLineTop(lines.first()),
            x + lines.maxOf { layout.getLineRight(it) }.toInt(), y + layout.getLineBottom(lines.last()))
        val shown = Rect()
        return rect.takeIf { text.getGlobalVisibleRect(shown) && it.intersect(shown) }
    }

    /** The views at ([x], [y]) in the window, from the topmost down (children before their parent). */
    private fun hitsAt(view: View, x: Int, y: Int): List<View> {
        val rect = Rect()
        if (!view.isShown || view.alpha == 0f || !view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) return emptyList()
        val children = (view as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt).sortedBy { it.z }.asReversed() } ?: emptyList()
        return children.flatMap { hitsAt(it, x, y) } + view
    }

    /** The views under [root] that are shown and lie at least partly on the screen, in drawing order. */
    fun shownViews(root: View): List<View> = if (!root.isShown || !root.getGlobalVisibleRect(Rect())) emptyList()
        else listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shownViews(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Whether a finger reaches [view] as it stands: it and its ancestors are VISIBLE, it has a size, it lies inside
     * the window, and it is the topmost view at the centre of its visible part (no sibling covers it).
     */
    fun reachable(view: View): Boolean {
        val rect = Rect()
        if (!view.isShown || view.width == 0 || view.height == 0 || !view.getGlobalVisibleRect(rect)) return false
        var hit = topmostAt(view.rootView, rect.centerX(), rect.centerY())
        while (hit != null && hit !== view) hit = hit.parent as? View
        return hit === view
    }

    /** The view a finger meets at ([x], [y]) in the window: a leaf, or a group that is clickable, listens to touches or has a background. */
    private fun topmostAt(view: View, x: Int, y: Int): View? {
        val rect = Rect()
        if (!view.isShown || view.alpha == 0f || !view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) return null
        if (view !is ViewGroup) return view
        (0 until view.childCount).map(view::getChildAt).sortedBy { it.z }.asReversed().forEach { child -> topmostAt(child, x, y)?.let { return it } }
        val background = view.background
        return view.takeIf { it.isClickable || touchListener(it) != null || background != null && (background as? ColorDrawable)?.alpha != 0 }
    }

    /** The view's OnTouchListener, which Android offers a touch before the view's own handling (it may keep it from views beneath). */
    private fun touchListener(view: View): Any? = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(view)
        ?.let { info -> info.javaClass.getDeclaredField("mOnTouchListener").apply { isAccessible = true }.get(info) }

    /** Taps [view] as a user does: its scrolling parents scroll it into the window, a finger must reach it, and its nearest clickable parent takes the tap. */
    fun tapView(view: View) = tapFound { view }

    /**
     * Taps the view that [find] gives when a finger reaches it, as a user taps what the screen shows once it settles
     * (a list's change animation briefly lays the old row over the new). The view is looked up again while waiting:
     * a list that binds its row again, or a pager that makes its pages anew, shows a new view in the old one's place.
     */
    fun tapFound(find: () -> View?) {
        var last: View? = null
        fun clickable(view: View?): View? = if (view == null || view.isClickable) view else clickable(view.parent as? View)
        // a finger on a greyed-out (disabled) button does nothing: a user waits until it is enabled
        val found = waitFor {
            last = find()
            last?.let { it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true); reachable(it) && clickable(it)?.isEnabled != false } == true
        }
        assertTrue("a finger can't reach $last", found)
        val target = clickable(last)
        assertTrue("nothing clickable holds $last", target != null)
        target!!.performClick()
        idle()
    }

    /**
     * Watches in the player screen that [main] started up to [position], as the renderer reports it (its position timer
     * samples ExoPlayer; the stand-in serves no media), then taps the player overlay's close button.
     */
    fun watchAndClose(main: MainActivity, position: Duration) {
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        (main.playerViewModel.player.rendererManager.currentRenderer as ExoPlayerRenderer).positionLive.postValue(position)
        tapFound { player.findViewById(R.id.ic_close_75px_gray) }
        assertTrue(player.isFinishing)
    }

    /** Taps the view whose shown text is [text] (or its nearest clickable parent), as a user does. */
    fun tap(root: View, text: String) = tapIn({ root }, text)

    /** [tap] under the root that [root] gives on each try: a list's row that is bound anew while the test waits. */
    fun tapIn(root: () -> View, text: String) {
        fun matches() = shownViews(root()).filterIsInstance<TextView>().filter { it.text.toString() == text }.filter { readable(it) }
        // one a finger reaches now; else one that its scrolling parent brings in
        assertTrue("no shown \"$text\" in ${shownTexts(root())}", waitFor { matches().isNotEmpty() })
        tapFound { matches().let { found -> found.firstOrNull(::reachable) ?: found.firstOrNull() } }
    }
}
