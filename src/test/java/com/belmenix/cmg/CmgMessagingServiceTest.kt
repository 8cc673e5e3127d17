package com.belmenix.cmg

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.graphics.Bitmap
import android.os.Bundle
import androidx.core.app.NotificationCompat
import app.cmg.CmgNotificationBuilder
import app.concurrency.CmgPrefs
import app.push.util.PushUtils
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.ui.MainActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.belmenix.playnow.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.ServerSocket
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import kotlin.concurrent.thread

/**
 * A CMG data push is fetched from the CMG server (RSA-signed): its notification is posted, and its in-app
 * card, kept while the app is not open, shows when MainActivity starts, and at once while it is open; the card's app
 * link opens in the app.
 */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class CmgMessagingServiceTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    private fun resource(name: String) = javaClass.getResourceAsStream("/cmg/$name")!!.readBytes()

    private fun message(): Pair<ByteArray, String> {
        val body = """{"campaignID":"7","actionType":"NOP","pushNotification":{"title":"New episode","text":"Watch it now"},"inAppNotification":{"title":"Tonight","type":"CARD","buttons":[{"title":"Watch","action":"show_url","params":{"url":"play://kanal/114"}}]}}""".toByteArray()
        val signer = Signature.getInstance("SHA1WithRSA")
        signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(resource("cmg_key.pk8"))))
        signer.update(body)
        return body to Base64.getEncoder().encodeToString(signer.sign())
    }

    /** The CMG server: its certificate, and one message signed with the certificate's key (header names sent as written). */
    private val server = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).also { socket ->
        thread(isDaemon = true) {
            while (!socket.isClosed) runCatching {
                socket.accept().use { client ->
                    val input = client.getInputStream().bufferedReader(Charsets.ISO_8859_1)
                    val path = input.readLine().split(" ")[1]
                    val length = generateSequence { input.readLine() }.takeWhile { it.isNotEmpty() }
                        .firstOrNull { it.startsWith("Content-Length:", true) }?.substringAfter(':')?.trim()?.toInt() ?: 0
                    repeat(length) { input.read() }
                    val (body, signature) = if (path.startsWith("/cert.der")) resource("cmg_cert.der") to null else message()
                    val head = "HTTP/1.1 200 OK\r\nContent-Length: ${body.size}\r\nConnection: close\r\n" +
                        (signature?.let { "json-signature: $it\r\n" } ?: "") + "\r\n"
                    client.getOutputStream().apply { write(head.toByteArray()); write(body); flush() }
                }
            }
        }
    }

    @After
    fun stopServer() = server.close()

    /** A push as Firebase hands it to the app, and the download job that it schedules (run at once). */
    private fun push(base: String) {
        val push = Bundle().apply { putString("fetch", "$base/message"); putString("message_id", "m1") }
        Robolectric.buildService(CmgMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(push))
        val job = RuntimeEnvironment.getApplication().getSystemService(JobScheduler::class.java).allPendingJobs.maxBy { it.id }
        val params = JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null, null)
        assertTrue(Robolectric.buildService(CmgJobService::class.java).create().get().onStartJob(params))
    }

    @Test
    fun aDataPushShowsItsNotificationAndItsInAppCardAtTheNextStartOrAtOnceWhileTheAppIsOpen() {
        val context = RuntimeEnvironment.getApplication()
        // the process that a push starts: the application and the manifest's providers
        AppStart.installProviders()
        val base = "http://127.0.0.1:${server.localPort}"
        CmgPrefs.getPreferences(context)!!.edit().putString("CMG.CERT_URL", "$base/cert.der").commit()
        push(base)

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        assertTrue(AppStart.waitFor { notifications.allNotifications.isNotEmpty() })
        assertEquals("New episode", shadowOf(notifications.allNotifications.single()).contentTitle)
        assertNull("the card waits for the start", shadowOf(context).nextStartedActivity)
        val main = AppStart.openMain()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(InAppNotification::class.java.name, started.component?.className)

        // The card's button with an app link hands it to the app's own link handling (MainActivity).
        val card = Robolectric.buildActivity(InAppNotification::class.java, started).setup().get()
        AppStart.tap(card.window.decorView, "Watch")
        val link = shadowOf(card).nextStartedActivity
        assertEquals("play://kanal/114", link.dataString)
        assertEquals(MainActivity::class.java.name, context.packageManager.resolveActivity(link, 0)?.activityInfo?.name)

        // While the app is open, a push's card shows at once.
        push(base)
        assertTrue(AppStart.waitFor { shadowOf(main).nextStartedActivity?.component?.className == InAppNotification::class.java.name })
    }

    /** A BIG_IMAGE push shows its picture expanded, and its button opens its link (given without a scheme, over http). */
    @Test
    fun aBigImagePushShowsItsPictureAndItsButtonOpensItsLink() {
        val context = RuntimeEnvironment.getApplication()
        val response = PushUtils.parseCmgResponse("""{"pushNotification":{"type":"BIG_IMAGE","title":"New episode","text":"Watch it now","buttons":[{"title":"Open","action":"show_url","params":{"url":"www.example.com/offer"}}]}}""")
        val builder = NotificationCompat.Builder(context, "cmg")
        CmgNotificationBuilder.applyNotificationStyle(context, builder, response, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888))
        val notification = builder.build()
        assertTrue(listOf(Notification.EXTRA_PICTURE, Notification.EXTRA_PICTURE_ICON).any { notification.extras.get(it) != null })
        val button = notification.actions.single()
        assertEquals("Open", button.title)
        assertEquals("http://www.example.com/offer", shadowOf(button.actionIntent).savedIntent.dataString)
    }
}
