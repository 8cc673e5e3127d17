/*
 * Runs the app's PlayNowApi, Auth and ActivatePacketPollingCall against a Backend built from the
 * default catalog. The system property is set before the API is built, and every request's path is
 * recorded by an interceptor. Polling runs on a scheduled executor and posts results to the main
 * looper, which Robolectric runs only when idled, so await idles it while it waits. After each
 * test the property is cleared, the executor is shut down and the backend is stopped.
 */
package com.belmenix.playnow.api

import android.app.Application
import android.provider.Settings
import app.device.DeviceInfoCollector
import backend.Backend
import com.belmenix.playnow.api.auth.Auth
import com.belmenix.playnow.api.purchase.ActivatePacketPollingCall
import com.belmenix.playnow.api.v2.common.dto.BackchannelAuthorizationStatus
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginType
import com.belmenix.playnow.dependency.ApiConfig
import org.junit.After
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The app's own API classes against the backend stand-in (stubs/backend), pointed at by "playnow.api.url". */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class BackendApiTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts its own Backend.
     */
    private val backend = Backend(Backend.defaultCatalog()).start()
    private lateinit var api: PlayNowApi
    /**
     * Written from whichever thread runs a call, including the polling executor, and read from the
     * test thread.
     */
    private val paths = java.util.concurrent.CopyOnWriteArrayList<String>()
    /**
     * Handed to Auth and ActivatePacketPollingCall, which schedule their polls on it.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()

    @Before
    fun pointTheAppAtTheBackend() {
        // Set before PlayNowApi is built on the next line.
        System.setProperty("playnow.api.url", backend.baseUrl)
        // Records each request's encoded path, for example "/payments/packets/…", then passes the
        // request on unchanged; the packet test reads the last such path.
        api = PlayNowApi(ApiConfig.PLAY_NOW, interceptors = listOf(Interceptor { paths += it.request().url.encodedPath; it.proceed(it.request()) }))
    }

    @After
    fun stop() {
        System.clearProperty("playnow.api.url")
        executor.shutdown()
        backend.stop()
    }

    private fun device(): DeviceInfoCollector {
        val context = RuntimeEnvironment.getApplication()
        // A device always has an ANDROID_ID; Robolectric's has none until one is set.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        return DeviceInfoCollector(context)
    }

    /** The first result within [millis], running what the calls post to the main thread meanwhile. */
    private fun LinkedBlockingQueue<Any>.await(millis: Long = 10_000): Any? {
        // Waits in rounds of 50 ms, so the default 10_000 gives 200 rounds and 1_000 gives 20,
        // about one second. Each round runs the posted main-thread work before polling.
        for (i in 0 until millis / 50) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // poll gives null when 50 ms pass with nothing queued, and that moves on to the next
            // round.
            return poll(50, TimeUnit.MILLISECONDS) ?: continue
        }
        // Also reached at once when millis is under 50, since that makes zero rounds.
        return null
    }

    /** The backchannel login polls until the phone confirms, then the token opens the subscriber. */
    private fun logIn(): Subscriber {
        val results = LinkedBlockingQueue<Any>()
        // The callback must get a result (the !! enforces it), and it queues that result for
        // await.
        Auth(api.apiV2.subscriber, device(), executor).backChannelLogin("48600100200", BackchannelLoginType.LOGIN) { results.put(it!!); Unit }
        // getOrThrow rethrows a failed login here, so the test fails with the call's own error.
        val login = (results.await() as Result<*>).getOrThrow() as BackchannelLoginResult
        assertEquals(BackchannelLoginResult.Status.ACCEPTED, login.authorizationResponse.status)
        // Later calls through api are made with this session's token.
        api.token = login.token
        return api.apiV2.subscriber.getSubscriber().execute().body()!!
    }

    @Test
    fun backchannelLoginGivesASessionForTheNumber() {
        // Before any login the subscriber call is refused with 403.
        assertEquals(403, api.apiV2.subscriber.getSubscriber().execute().code())
        assertEquals("48600100200", logIn().msisdn)
    }

    @Test
    fun channelListWithItsEpgOverATimeRange() {
        val lives = api.apiV2.products.getLives().execute().body()!!
        assertTrue(lives.size >= 3)
        val now = Instant.now()
        // The window runs from now to now + 21 600 s (6 h), for the first channel only.
        val epg = api.apiV2.products.getEpgs(now, now.plusSeconds(6 * 3600), productIds = listOf(lives[0].id)).execute().body()!!
        assertTrue(epg.isNotEmpty())
        // Checks overlap rather than containment: an entry may start before now or end after the
        // window, as long as it crosses it.
        assertTrue(epg.all { it.liveId == lives[0].id && it.tillEpoch > now.epochSecond && it.sinceEpoch < now.epochSecond + 6 * 3600 })
    }

    @Test
    fun catalogPageIsSortedAndPaged() {
        // maxResults 100 is taken to cover the whole catalog, which the paging check relies on.
        val all = api.apiV2.products.getVods(sort = "title", order = "asc", firstResult = 0, maxResults = 100).execute().body()!!
        val page = api.apiV2.products.getVods(sort = "title", order = "asc", firstResult = 1, maxResults = 2).execute().body()!!
        // Kotlin's natural String order, so titles must already come in ascending order.
        assertEquals(all.items.map { it.title }.sorted(), all.items.map { it.title })
        // firstResult 1 with maxResults 2 must give the items at indexes 1 and 2 of the full list,
        // that is the second and third titles.
        assertEquals(all.items.drop(1).take(2).map { it.id }, page.items.map { it.id })
    }

    @Test
    fun aNewProfileStaysWithTheSubscriber() {
        logIn()
        // The id sent is 0; the created profile is found by the id the answer gives back.
        val created = api.apiV2.subscriber.postProfile(ProfileDto(0, "Kids", forKids = true)).execute().body()!!
        val profiles = api.apiV2.subscriber.getSubscriber().execute().body()!!.profiles!!
        // The subscriber's existing "Main" profile stays first and the new one follows it.
        assertEquals(listOf("Main", "Kids"), profiles.map { it.name })
        assertTrue(profiles.single { it.id == created.id }.forKids == true)
    }

    @Test
    fun favouriteIsKeptAndRemoved() {
        logIn()
        val bookmarks = api.apiV2.bookmarks
        assertTrue(bookmarks.updateBookmark(BookmarksType.FAVOURITE, false, BookmarkUpdateRequest(201)).execute().isSuccessful)
        assertEquals(listOf(201L), bookmarks.getBookmarks(BookmarksType.FAVOURITE).execute().body()!!.items.map { it.productId })
        // Its answer is not checked; only the list that follows must be empty.
        bookmarks.deleteBookmark(BookmarksType.FAVOURITE, 201).execute()
        assertEquals(emptyList<Long>(), bookmarks.getBookmarks(BookmarksType.FAVOURITE).execute().body()!!.items.map { it.productId })
    }

    @Test
    fun packetActivationWaitsForTheBackendsConfirmation() {
        logIn()
        val results = LinkedBlockingQueue<Any>()
        // Activates packet 501, polling every 50 ms instead of its default delay.
        ActivatePacketPollingCall(api.apiV2.subscriber, api.apiV2.payments, device(), executor, 501, null)
            .apply { pollDelay = Duration.ofMillis(50) }
            .call("48600100200") { results.put(it) }
        // About 20 rounds of 50 ms with no result, while polls keep going.
        assertNull("unconfirmed, the activation keeps polling", results.await(1_000))
        // The authorization id is the last segment of the latest "/payments/packets/" path
        // recorded by the interceptor.
        val authorization = paths.last { it.startsWith("/payments/packets/") }.substringAfterLast('/')
        // Until the authorization is accepted, the subscriber has no packets.
        assertEquals(emptyList<Long>(), api.apiV2.subscriber.getSubscriberContext().execute().body()!!.packetIds)

        // Accepts the authorization with a bare OkHttp POST that has an empty body, outside the
        // app's API, and closes the response.
        OkHttpClient().newCall(Request.Builder().url("${backend.baseUrl}_control/authorizations/$authorization/accept")
            .post(ByteArray(0).toRequestBody()).build()).execute().close()

        // The next poll sees the acceptance and delivers an ACCEPTED status; the packet then shows
        // in the subscriber's context.
        val status = (results.await() as Result<*>).getOrThrow() as BackchannelAuthorizationStatus
        assertEquals(BackchannelAuthorizationStatus.Status.ACCEPTED, status.status)
        assertEquals(listOf(501L), api.apiV2.subscriber.getSubscriberContext().execute().body()!!.packetIds)
    }
}
