/*
 * Fetches the bubble's image off the main thread and passes the result to the main looper in a
 * BubbleHideTask. Kind 0 downloads a decoded bitmap through PushUtils and posts task 9 at once.
 * Any other kind reads the raw bytes from the URL and posts task 10 after a delay. Caught errors
 * are printed or logged, and the task is still posted with whatever was fetched.
 */
package app.compat

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.dispatch4.BubbleHideTask
import app.multi.MiscUtils
import app.push.util.PushUtils
import com.belmenix.bubble.ServiceBubble
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL

internal class ImageLoadTask(val hostResponse: String,
                    val mBubble: ServiceBubble,
                    val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                try {
                    val returnedBitmap: Bitmap? = PushUtils.downloadBitmap(hostResponse)
                    // The bitmap may be null, and task 9 receives it as it is.
                    Handler(Looper.getMainLooper()).post(BubbleHideTask(9, returnedBitmap, mBubble))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                var bytes: ByteArray? = null

                // An empty address skips the download and leaves bytes null for task 10.
                if (hostResponse != "") {
                    try {
                        val inputStream = BufferedInputStream(URL(hostResponse).openConnection().inputStream)
                        val bytesStream = ByteArrayOutputStream()

                        // The stream is copied in 1024-byte chunks until read returns -1 at the
                        // end of the stream.
                        val buffer = ByteArray(1024)
                        var count: Int

                        try {
                            while (true) {
                                count = inputStream.read(buffer)
                                if (count == -1) {
                                    break
                                }
                                bytesStream.write(buffer, 0, count)
                            }
                        } catch (e: IOException) {
                            val message = "Error reading string: " + e
                            if (MiscUtils.debugLogging) {
                                Log.w("n7.cmg.IOUtils", message)
                            }
                            // The truncated bytes are dropped; task 10 decodes the empty array
                            // to no image and still shows the bubble's text.
                            bytesStream.reset()
                        } finally {
                            // The stream is closed whether the copy finished or failed.
                            inputStream.close()
                        }

                        bytes = bytesStream.toByteArray()

                    } catch (exception: MalformedURLException) {
                        val message = "malformed url: " + hostResponse
                        if (MiscUtils.debugLogging) {
                            Log.e("n7.cmg.Utils", message)
                        }
                        exception.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                // Task 10 is posted even when the download failed, with a delay of 1200 ms.
                Handler(Looper.getMainLooper()).postDelayed(
                        BubbleHideTask(10, mBubble, bytes),
                        1200)
            }
        }
    }
}
