package com.belmenix.playnow.api

import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** A login starts the HTTP session's 20-minute timer; when it fires the session is prolonged. After a login the
 * subscriber's details are asked for once more (InitialCallManager), again 3 s later while the backend refuses them. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class HttpSessionTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Test
    fun loginProlongsTheHttpSessionWhenItsTimerFires() {
        AppStart.openMain()
        val session = AppStart.login("500300400").field("httpSession")!!
        AppStart.idle()
        val timer = session.field("prolongSessionFuture") as ScheduledFuture<*>
        assertTrue(timer.getDelay(TimeUnit.MINUTES) in 19..20)
        (timer as Runnable).run() // the timer fires now instead of in 20 minutes
        assertTrue(AppStart.waitFor { "PUT subscribers/httpsessions" in AppStart.backend().tracked })
        assertTrue(AppStart.waitFor { (session.field("prolongSessionFuture") as ScheduledFuture<*>?)?.isDone == false })
    }

    @Test
    fun aFailedProlongEndsTheChain() {
        AppStart.openMain()
        val api = AppStart.login("500300401")
        val session = api.field("httpSession")!!
        AppStart.idle()
        val timer = session.field("prolongSessionFuture") as ScheduledFuture<*>
        AppStart.backend().maintenance = true
        try {
            (timer as Runnable).run()
            assertTrue(AppStart.waitFor { session.field("prolongSessionFuture") == null })
            assertTrue(api.token != null) // still logged in: the failed answer itself ended the chain
        } finally { AppStart.backend().maintenance = false }
    }

    @Test
    fun aRefusedSubscriberCallAfterTheLoginIsRetried() {
        AppStart.openMain()
        val api = GlobalContext.get().get<PlayNowApi>()
        val session = api.field("httpSession")!!
        api.backchannelLogin("500300402") {}
        // The main looper stands still until the login's own subscriber call is answered (it starts the session).
        val end = System.currentTimeMillis() + 10_000
        while (session.field("prolongSessionFuture") == null && System.currentTimeMillis() < end) Thread.sleep(20)
        val manager = api.initialCallManager!!
        AppStart.backend().refuseDetails = true
        try {
            assertTrue(AppStart.waitFor { manager.field("currentInitialCallRetryCount") == 1 })
        } finally { AppStart.backend().refuseDetails = false }
        assertTrue(AppStart.waitFor { manager.initialCallSucceeded.value == true }) // the retry 3 s later
    }
}
