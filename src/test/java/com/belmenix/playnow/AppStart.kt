package com.belmenix.playnow

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.datasource2.enqueue
import backend.Backend
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.MainActivity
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

    /** The backend stand-in's pending backchannel authorisations by id (it keeps them to itself). */
    @Suppress("UNCHECKED_CAST")
    fun auths() = Backend::class.java.getDeclaredField("auths").apply { isAccessible = true }.get(backend()) as Map<String, Map<String, Any?>>

    /** Logs in through the app's backchannel login (the backend confirms it after its polls) and waits for the subscriber and its check. */
    fun login(msisdn: String): PlayNowApi = GlobalContext.get().get<PlayNowApi>().also { api ->
        api.backchannelLogin(msisdn) {}
        assertTrue("logged in", waitFor { api.subscriberLiveData().value != null })
        // B.5: the first v2 call after a login (the app's screens make one; this one where none is open) starts the
        // subscriber check (InitialCallManager); until it is answered, a test's own execute() on this thread is refused.
        api.apiV2.subscriber.getSubscriber().enqueue { _ -> }
        assertTrue("session checked", waitFor { api.initialCallManager?.let { it.initialCallSucceeded.value != null } ?: true })
    }

    /** Robolectric does not create the manifest's providers, which Android creates before the first activity. */
    fun installProviders() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.belmenix.playnow.firebaseinitprovider")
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

    /** Idles the main looper until the condition holds (background calls to the backend), for at most ten seconds. */
    fun waitFor(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The texts the user sees under [root]: TextViews that are shown, hold text and lie at least partly on the screen. */
    fun shownTexts(root: View): List<String> = shownViews(root).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

    /** The views under [root] that are shown and lie at least partly on the screen, in drawing order. */
    fun shownViews(root: View): List<View> = if (!root.isShown || !root.getGlobalVisibleRect(Rect())) emptyList()
        else listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shownViews(g.getChildAt(it)) } } ?: emptyList())

    /** Taps the shown view whose text is [text] (or its nearest clickable parent), as a user does. */
    fun tap(root: View, text: String) {
        var view: View? = shownViews(root).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }
        assertTrue("no shown \"$text\" in ${shownTexts(root)}", view != null)
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        idle()
    }
}
