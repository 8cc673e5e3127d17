/*
 * Gathers several independent strategies behind one class: it builds Settings from a JSON object,
 * acts as a bitmap pool that never keeps bitmaps, parses a timestamp from a response body, trims
 * repeated cycles out of stack traces, and returns a boolean flag. The class has no fields, so its
 * methods work only on their arguments, the clock and static reads. The companion turns strings
 * and files into Path values by first writing the text into a Buffer.
 */
package app.settings

import android.graphics.Bitmap
import android.net.Uri
import bitmappool.BitmapPool
import com.bumptech.glide.load.data.k_2
import com.google.android.gms.internal.measurement.Y2_2
import com.google.android.gms.internal.measurement.Z2_2
import com.google.android.gms.internal.measurement.b3_2
import crashsettings.Settings
import crashsettings.SettingsJsonTransform
import datasource.DataSourceInputStream
import model.FeatureFlags
import okio.internal.c_2
import org.json.JSONException
import org.json.JSONObject
import parsing.ResponseParser
import pathio.Buffer
import pathio.Path
import session.SessionData
import stacktrace.StackTraceTrimmingStrategy
import util.Util
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader

open class SettingsParser :
    FlagSupplier, BitmapPool, SettingsJsonTransform, StackTraceTrimmingStrategy, ResponseParser {

    companion object {

        /**
         * Writes the string as UTF-8 into a fresh Buffer and passes that buffer, with the caller's
         * normalize flag, to c_2.d.
         */
        @JvmStatic
        fun String.toPath(normalize: Boolean): Path {
            val buffer = Buffer()
            buffer.writeUtf8(this)
            return c_2.d(buffer, normalize)
        }

        /**
         * Uses the File's string form and always passes normalize as false.
         */
        @JvmStatic
        fun File.toOkioPath(): Path {
            return toString().toPath(false)
        }
    }

    override fun trimMemory(level: Int) {}

    /**
     * Nothing is pooled: get and getDirty both allocate a new bitmap of the requested size and
     * config on every call.
     */
    override fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun getDirty(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * Recycles the bitmap instead of keeping it, so a caller must not use it after handing it
     * back.
     */
    override fun put(bitmap: Bitmap) {
        bitmap.recycle()
    }

    @Throws(JSONException::class)
    override fun buildFromJson(timeProvider: k_2, json: JSONObject): Settings {
        json.optInt("settings_version", 0)
        // Cache duration is in seconds, and it sets the expiry only when expires_at is absent; for
        // example, the default 3600 gives now plus 3,600,000 ms.
        val cacheDuration = json.optInt("cache_duration", 3600)
        val onDemandUploadRatePerMinute = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val onDemandBackoffBase = json.optDouble("on_demand_backoff_base", 1.2)
        val onDemandBackoffStepDurationSeconds = json.optInt("on_demand_backoff_step_duration_seconds", 60)
        val session = if (json.has("session")) {
            SessionData(json.getJSONObject("session").optInt("max_custom_exception_events", 8), false)
        } else {
            SessionData(JSONObject().optInt("max_custom_exception_events", 8), false)
        }
        // Unlike the other keys, features is required: getJSONObject throws JSONException when it
        // is missing, and that exception reaches the caller.
        val featuresJson = json.getJSONObject("features")
        val features = FeatureFlags(
            featuresJson.optBoolean("collect_reports", true),
            featuresJson.optBoolean("collect_anrs", false),
            featuresJson.optBoolean("collect_build_ids", false)
        )
        val expiresAt = if (json.has("expires_at")) {
            json.optLong("expires_at")
        } else {
            cacheDuration.toLong() * 1000L + System.currentTimeMillis()
        }
        return Settings(
            expiresAt,
            session,
            features,
            onDemandUploadRatePerMinute,
            onDemandBackoffBase,
            onDemandBackoffStepDurationSeconds
        )
    }

    override fun clearMemory() {}

    // Parses the first line of the response as an xs:dateTime value
    @Throws(IOException::class)
    override fun parse(uri: Uri, inputStream: DataSourceInputStream, responseHeaders: Map<String, List<String>>): Any {
        // Only the first line of the body is read; anything after it is ignored.
        return Util.parseXsDateTime(BufferedReader(InputStreamReader(inputStream)).readLine())
    }

    // Collapses repeated frame sequences, keeping at most 10 copies of each repetition
    @Suppress("UNCHECKED_CAST")
    override fun getTrimmedStackTrace(stackTrace: Array<StackTraceElement>): Array<StackTraceElement> {
        // Maps each frame to the index where it was last seen, so seeing a frame again gives the
        // length of a candidate cycle.
        val mostRecentIndices = HashMap<StackTraceElement, Int>()
        val buffer = arrayOfNulls<StackTraceElement>(stackTrace.size)
        var repeatCount = 1
        var trimmedLength = 0
        var index = 0
        while (index < stackTrace.size) {
            val element = stackTrace[index]
            val previousIndex = mostRecentIndices[element]
            var repeats = false
            if (previousIndex != null) {
                val length = index - previousIndex
                // A cycle counts only when the whole next block fits inside the trace and matches
                // the previous block frame for frame.
                if (index + length <= stackTrace.size) {
                    repeats = true
                    for (offset in 0 until length) {
                        if (stackTrace[previousIndex + offset] != stackTrace[index + offset]) {
                            repeats = false
                            break
                        }
                    }
                }
            }
            val lastIndex: Int
            if (repeats) {
                val length = index - previousIndex!!
                // Copies stop once repeatCount reaches 10, so a cycle appears at most 10 times in
                // a row; later repeats are skipped but still move index past their block. For
                // example, A,B,A,B,A,B,C raises repeatCount to 2 and then 3 and copies both
                // blocks, and C then resets it to 1.
                if (repeatCount < 10) {
                    System.arraycopy(stackTrace, index, buffer, trimmedLength, length)
                    trimmedLength += length
                    repeatCount++
                }
                lastIndex = index + length - 1
            } else {
                buffer[trimmedLength] = stackTrace[index]
                trimmedLength++
                repeatCount = 1
                lastIndex = index
            }
            mostRecentIndices[element] = index
            // Jumps past the whole matched block, so only the first frame of each block updates
            // mostRecentIndices.
            index = lastIndex + 1
        }
        val trimmed = arrayOfNulls<StackTraceElement>(trimmedLength)
        System.arraycopy(buffer, 0, trimmed, 0, trimmedLength)
        // When nothing was dropped, the original array is returned instead of the copy.
        if (trimmedLength < stackTrace.size) {
            return trimmed as Array<StackTraceElement>
        }
        return stackTrace
    }

    // Reads the current value of a measurement flag
    override fun zza(): Any {
        Z2_2.c.get() as Y2_2 as b3_2
        return b3_2.a.a() as Boolean
    }
}
