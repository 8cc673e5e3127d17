/*
 * Gathers static helpers used by the CMG push code and by a few screens. downloadBitmap fetches
 * one image over HTTP. parseCmgResponse turns a message's JSON into the CmgResponse model through
 * private parsers for the push and in-app notifications, their buttons and the per-action
 * arguments, and every string is read through optStringOrNull. scheduleTaskJob hands a task bundle
 * to CmgJobService through JobScheduler and takes its job id from the shared counter nextJobId.
 * canShowPictureInPicture first requires isPipSupported and then checks the app-op.
 */
package app.push.util

import android.app.Activity
import android.app.AppOpsManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.os.Process
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.cmg.CmgJobService
import com.belmenix.cmg.model.ArgsBase
import com.belmenix.cmg.model.ArgsMarket
import com.belmenix.cmg.model.ArgsShowActivity
import com.belmenix.cmg.model.ArgsShowUrl
import com.belmenix.cmg.model.Bubble
import com.belmenix.cmg.model.ButtonBase
import com.belmenix.cmg.model.CmgResponse
import com.belmenix.cmg.model.InAppButton
import com.belmenix.cmg.model.InAppNotification
import com.belmenix.cmg.model.PushButton
import com.belmenix.cmg.model.PushNotification
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

/** Helpers of the CMG push code and of a few views: images, message parsing, jobs, picture-in-picture. */
object PushUtils {

    private const val TAG = "n7.cmg.PushUtils"
    /**
     * Used as both the connect and the read timeout of downloadBitmap, 15 seconds each.
     */
    private const val TIMEOUT_MS = 15_000

    /**
     * Shared by every scheduleTaskJob call. It starts at the low 16 bits of the clock (0 to
     * 65535), and incrementAndGet gives each call a distinct id even across threads, so a new job
     * does not reuse the id of an earlier job scheduled by this process.
     */
    private val nextJobId = AtomicInteger((System.currentTimeMillis() and 0xffff).toInt())

    /** Downloads the image at [url]; null when it cannot be fetched or decoded. Call off the main thread. */
    @JvmStatic
    fun downloadBitmap(url: String): Bitmap? {
        // Declared outside the try so that finally can disconnect it on every path, including a
        // failed connect.
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.doInput = true
            connection.connect()
            // Any status other than 200, such as 404 or 204, gives null without the body being
            // read.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                null
            } else {
                // decodeStream returns null when the bytes are not a decodable image, so that case
                // also yields null; use closes the stream.
                connection.inputStream.use { BitmapFactory.decodeStream(it) }
            }
        } catch (e: Exception) {
            // Bad URLs, timeouts and I/O errors all end here and become null rather than reaching
            // the caller.
            Log.w(TAG, "Cannot download image $url", e)
            null
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Builds a CMG message from its JSON. The names in the JSON are those of the model's fields;
     * a button's params are read as the arguments its action needs (show_market, show_activity,
     * show_url). The JSON itself is kept in rawJson.
     */
    @JvmStatic
    fun parseCmgResponse(json: String): CmgResponse {
        // A malformed string throws JSONException here; nothing in this method catches it, so it
        // reaches the caller.
        val root = JSONObject(json)
        return CmgResponse().apply {
            campaignID = root.optStringOrNull("campaignID")
            dispatchID = root.optStringOrNull("dispatchID")
            // Must be assigned before args below, which picks its argument type from actionType.
            actionType = root.optStringOrNull("actionType")
            activationType = root.optStringOrNull("activationType")
            activationDelay = root.optStringOrNull("activationDelay")
            pushNotification = root.optJSONObject("pushNotification")?.let(::parsePushNotification)
            inAppNotification = root.optJSONObject("inAppNotification")?.let(::parseInAppNotification)
            args = root.optJSONObject("args")?.let { parseArgs(actionType, it) }
            // Each value is read with optString, so a number such as 3 is stored as "3".
            extraData = root.optJSONObject("extraData")?.let { obj ->
                HashMap<String, String>().also { map -> obj.keys().forEach { key -> map[key] = obj.optString(key) } }
            }
            // Values are stored as their toString form, so a nested object becomes its JSON text.
            customFields = root.optJSONObject("customFields")?.let { obj ->
                HashMap<String, Any>().also { map ->
                    obj.keys().forEach { key -> map[key] = obj.opt(key)?.toString().orEmpty() }
                }
            }
            dialog = root.optJSONObject("dialog")?.let { d ->
                CmgResponse.CMGDialog().apply {
                    title = d.optStringOrNull("title")
                    content = d.optStringOrNull("content")
                    link = d.optStringOrNull("link")
                    ok = d.optStringOrNull("ok")
                    cancel = d.optStringOrNull("cancel")
                }
            }
            rawJson = json
        }
    }

    private fun parsePushNotification(obj: JSONObject) = PushNotification().apply {
        type = obj.optStringOrNull("type")
        bubble = obj.optJSONObject("bubble")?.let { b ->
            Bubble().apply {
                type = b.optStringOrNull("type")
                title = b.optStringOrNull("title")
                text = b.optStringOrNull("text")
                image = b.optStringOrNull("image")
                bigImage = b.optStringOrNull("bigImage")
                sound = b.optStringOrNull("sound")
                position = b.optStringOrNull("position")
            }
        }
        title = obj.optStringOrNull("title")
        text = obj.optStringOrNull("text")
        image = obj.optStringOrNull("image")
        bigImage = obj.optStringOrNull("bigImage")
        bgColor = obj.optStringOrNull("bgColor")
        // Array entries that are not objects are dropped; a missing array leaves buttons null
        // rather than empty.
        buttons = obj.optJSONArray("buttons")?.objects()?.map { readButton(PushButton(), it) }
    }

    private fun parseInAppNotification(obj: JSONObject) = InAppNotification().apply {
        type = obj.optStringOrNull("type")
        title = obj.optStringOrNull("title")
        text = obj.optStringOrNull("text")
        image = obj.optStringOrNull("image")
        landscapeImage = obj.optStringOrNull("landscapeImage")
        bgColor = obj.optStringOrNull("bgColor")
        textColor = obj.optStringOrNull("textColor")
        // Each in-app button is read the same way as a push button and then gains the color that
        // only in-app buttons carry.
        buttons = obj.optJSONArray("buttons")?.objects()?.map { b ->
            readButton(InAppButton(), b).apply { color = b.optStringOrNull("color") }
        }
    }

    private fun <T : ButtonBase> readButton(button: T, obj: JSONObject): T = button.apply {
        title = obj.optStringOrNull("title")
        action = obj.optStringOrNull("action")
        // title and action are set first because parseArgs reads this button's action to choose
        // the argument type.
        params = obj.optJSONObject("params")?.let { parseArgs(action, it) }
    }

    private fun parseArgs(action: String?, obj: JSONObject): ArgsBase {
        // Matched after lowercase, so "SHOW_URL" also gives ArgsShowUrl; a null or unknown action
        // gives a bare ArgsBase that holds only extras.
        val args = when (action?.lowercase()) {
            "show_market" -> ArgsMarket().apply { market = obj.optStringOrNull("market") }
            "show_activity" -> ArgsShowActivity().apply {
                packageName = obj.optStringOrNull("packageName")
                activityName = obj.optStringOrNull("activityName")
            }
            "show_url" -> ArgsShowUrl().apply { url = obj.optStringOrNull("url") }
            else -> ArgsBase()
        }
        // extras are read for every kind, including a bare ArgsBase.
        args.extras = obj.optJSONObject("extras")?.let { extras ->
            HashMap<String, String>().also { map -> extras.keys().forEach { key -> map[key] = extras.optString(key) } }
        }
        return args
    }

    /**
     * A missing key and an explicit JSON null both give null; other values are coerced, so
     * {"activationDelay": 30} gives "30".
     */
    private fun JSONObject.optStringOrNull(name: String): String? =
        if (has(name) && !isNull(name)) optString(name) else null

    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }

    /**
     * Schedules the CMG task described by [bundle] (its "ACTION" and string arguments) as a job of
     * CmgJobService, which hands it to TaskHandler. It runs once a network is available.
     */
    @JvmStatic
    fun scheduleTaskJob(context: Context, bundle: Bundle) {
        val extras = PersistableBundle()
        // Every value is copied with getString, so a value that is not a String is stored as null
        // and the job's extras hold only strings.
        for (key in bundle.keySet()) {
            extras.putString(key, bundle.getString(key))
        }
        val job = JobInfo.Builder(nextJobId.incrementAndGet(), ComponentName(context, CmgJobService::class.java))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setExtras(extras)
            .build()
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // A rejected job is only logged; the caller gets no signal.
        if (scheduler.schedule(job) != JobScheduler.RESULT_SUCCESS) {
            Log.w(TAG, "Cannot schedule CMG task ${bundle.getString("ACTION")}")
        }
    }

    /** The context of a list row's view. */
    @JvmStatic
    fun getContext(holder: RecyclerView.ViewHolder): Context = holder.itemView.context

    /**
     * Same result as getContext.
     */
    @JvmStatic
    fun holderContext(holder: RecyclerView.ViewHolder): Context = holder.itemView.context

    /** The device has picture-in-picture (API 26 and the system feature). */
    @JvmStatic
    fun isPipSupported(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

    /** Picture-in-picture is supported and the user has not turned it off for this app. */
    @JvmStatic
    fun canShowPictureInPicture(activity: Activity): Boolean {
        // The early return also keeps the app-op check from running below API 26.
        if (!isPipSupported(activity)) return false
        // Without the AppOps service the answer is true, because support was already confirmed
        // above.
        val appOps = activity.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager ?: return true
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
            Process.myUid(),
            activity.packageName,
        )
        // MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all count as not allowed.
        return mode == AppOpsManager.MODE_ALLOWED
    }
}
