/*
 * Turns a CmgResponse into a posted system notification, an in-app message, or both, and tracks
 * whether the app is in the foreground. showNotification drives everything. It filters by profile,
 * hands the response to listeners, and schedules the in-app step on the main thread. It then fills
 * a NotificationCompat.Builder with channel and icon resources whose ids are read from the
 * "CMG_PREFS" preferences, attaches content and delete pending intents that carry analytics data,
 * adds images and a style, and posts the result or passes it to BubbleLauncher. CmgPrefs.prefs is
 * filled lazily wherever it is read. isForeground is only updated if the object is registered as a
 * lifecycle observer.
 */
package app.cmg

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cmg.core.internal.CmgActions
import app.compat.BubbleLauncher
import app.concurrency.CmgPrefs
import app.multi.MiscUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.push.util.PushUtils
import com.belmenix.cmg.CMG
import com.belmenix.cmg.InAppNotification
import com.belmenix.cmg.NotificationActivity
import com.belmenix.cmg.analytics.Analytics
import com.belmenix.cmg.analytics.BroadcastReceiverAnalytics
import com.belmenix.cmg.model.ArgsMarket
import com.belmenix.cmg.model.ArgsShowActivity
import com.belmenix.cmg.model.ArgsShowUrl
import com.belmenix.cmg.model.ButtonBase
import com.belmenix.cmg.model.CmgResponse
import com.belmenix.cmg.model.PushButton
import com.belmenix.playnow.AppLogger
import response.ResponseClassNames
import java.util.Locale

object CmgNotificationBuilder : DefaultLifecycleObserver {
    private const val TAG = "n7.cmg.NotifBuilder"
    /**
     * Written only by onStart and onStop. It starts false, so until the first onStart every in-app
     * message is stored rather than shown.
     */
    var isForeground: Boolean = false
    /**
     * From API 31 the target intent and analytics data travel inside an intent for
     * NotificationActivity, which the PendingIntent launches. Below 31 the same pair goes through
     * createBroadcastPendingIntent with action "activity". The request code is the current time
     * truncated to Int. Calls made in different milliseconds therefore get different codes, so an
     * earlier PendingIntent with its old extras is not handed back.
     */
    fun createActivityPendingIntent(context: Context, intent: Intent, data: Analytics.AnalyticsData): PendingIntent {
        return if (Build.VERSION.SDK_INT >= 31) {
            Intent(context, NotificationActivity::class.java).apply {
                // A PendingIntent started from a notification runs outside any activity context,
                // so the new-task flag is set on the launched intent.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                action = "notification"
                putExtra("intent", intent)
                putExtra("analytics_data", data)
            }.run {
                if (Build.VERSION.SDK_INT >= 31) PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), this, PendingIntent.FLAG_IMMUTABLE)
                else PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), this, PendingIntent.FLAG_IMMUTABLE)
            }
        } else createBroadcastPendingIntent(context, "activity", intent, data)
    }

    /**
     * The wrapped intent and analytics data use the same extra keys as the activity route,
     * "intent" and "analytics_data". Only the action differs: callers in this file pass "activity"
     * or "delete". The timestamp request code keeps separate calls from matching one another's
     * PendingIntent.
     */
    fun createBroadcastPendingIntent(context: Context, action: String, intent: Intent, data: Analytics.AnalyticsData): PendingIntent {
        Intent(context, BroadcastReceiverAnalytics::class.java).apply {
            this.action = action
            putExtra("intent", intent)
            putExtra("analytics_data", data)
        }.run {
            return if (Build.VERSION.SDK_INT >= 31) PendingIntent.getBroadcast(context, System.currentTimeMillis().toInt(), this, PendingIntent.FLAG_IMMUTABLE)
            else PendingIntent.getBroadcast(context, System.currentTimeMillis().toInt(), this, PendingIntent.FLAG_IMMUTABLE)
        }
    }

    /**
     * Button 1 maps to buttons[0] and button 2 to buttons[1]. The button needs an action, a title
     * and params. The action is lowercased with the English locale, so "SHOW_URL" matches
     * "show_url". Params are cast to the Args class for that action, and the cast throws
     * ClassCastException if params are another type. Unknown actions, missing fields and unknown
     * button numbers all give null, which applyNotificationStyle treats as "no action button".
     */
    fun createButtonPendingIntent(context: Context, response: CmgResponse, buttonNumber: Int): PendingIntent? {
        var buttonList: List<PushButton>? = null
        var args: ButtonBase? = null
        // run is inline, so the return null below leaves createButtonPendingIntent itself, not
        // just this block.
        val intent: Intent? = run {
            if (buttonNumber == 1) {
                buttonList = response.pushNotification?.buttons
                args = buttonList?.getOrNull(0)
            } else if (buttonNumber == 2) {
                buttonList = response.pushNotification?.buttons
                args = buttonList?.getOrNull(1)
            } else {
                if (MiscUtils.debugLogging)
                    Log.w(TAG, "Wrong button number. Ignoring adding button.")
                return null
            }
            val buttonAction = args?.action
            val buttonTitle = args?.title
            val buttonParams = args?.params
            if (buttonAction == null) {
                if (MiscUtils.debugLogging)
                    Log.d(TAG, "No button action defined. Ignoring button #$buttonNumber")
                null
            } else if (buttonTitle == null) {
                if (MiscUtils.debugLogging)
                    Log.w(TAG, "No button title defined. Ignoring button #$buttonNumber")
                null
            } else if (buttonParams == null) {
                if (MiscUtils.debugLogging)
                    Log.w(TAG, "No button params defined. Ignoring button #$buttonNumber")
                null
            } else if ("show_market" == buttonAction.lowercase(Locale.ENGLISH)) {
                val argsMarket = buttonParams as ArgsMarket
                var marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(argsMarket.market))
                val list = context.getPackageManager().queryIntentActivities(marketIntent, 0)
                if (list.size == 0) {
                    // No app handles the market link, fall back to the Play Store web page
                    val marketUrl = argsMarket.market
                    val idx: Int = if (marketUrl != null) marketUrl.indexOf("id=") else -1
                    marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + (if (marketUrl != null) marketUrl.substring(idx + 3) else null)))
                }
                marketIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                marketIntent
            } else if ("show_activity" == buttonAction.lowercase(Locale.ENGLISH)) {
                // Builds an explicit launch intent for the given package and activity, with null
                // names replaced by empty strings. Every key in extras is copied across as an
                // extra under the same key.
                val argsShowActivity = buttonParams as ArgsShowActivity
                Intent("android.intent.action.MAIN").apply {
                    component = ComponentName(argsShowActivity.packageName ?: "", argsShowActivity.activityName ?: "")
                    argsShowActivity.extras?.keys?.forEach {
                        putExtra(it, argsShowActivity.extras?.get(it))
                    }
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            } else if ("show_url" == buttonAction.lowercase(Locale.ENGLISH)) {
                val argsShowUrl = buttonParams as ArgsShowUrl
                val urlIntent = if (argsShowUrl.url != null && argsShowUrl.url!!.startsWith("http://", ignoreCase = false)) Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(argsShowUrl.url)
                )
                else if (argsShowUrl.url != null && argsShowUrl.url!!.startsWith("https://", ignoreCase = false)) Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        argsShowUrl.url
                    )
                )
                else Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://" + argsShowUrl.url)
                )
                // The new-task flag is needed because these intents are launched from the
                // notification, outside any activity.
                urlIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                urlIntent
            } else {
                if (MiscUtils.debugLogging)
                    Log.w(TAG, "Unknown button action - ignoring")
                null
            }
        }
        // Any of the ignore cases above ends here with no PendingIntent.
        if (intent == null) return null
        // The action is read again from the same button entry. A PendingIntent is created only for
        // the three known actions. Each launches its activity directly, without the
        // NotificationActivity or analytics wrapping used for the content intent.
        val actionType: String? = when (buttonNumber) {
            1 -> response.pushNotification?.buttons?.getOrNull(0)?.action
            2 -> response.pushNotification?.buttons?.getOrNull(1)?.action
            else -> return null
        }
        return if ("show_url" == actionType?.lowercase(Locale.ENGLISH) || "show_activity" == actionType?.lowercase(Locale.ENGLISH) || "show_market" == actionType?.lowercase(Locale.ENGLISH)) {
            // A timestamp request code, so the two buttons and earlier notifications do not share
            // a PendingIntent when created in different milliseconds.
            if (Build.VERSION.SDK_INT >= 31) PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_IMMUTABLE)
            else PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_IMMUTABLE)
        }
        else null
    }

    /**
     * null and "" both give null without parsing. Otherwise Color.parseColor accepts forms such as
     * "#RRGGBB" or "#AARRGGBB". For example, "#FF0000" gives 0xFFFF0000 (-65536). An unparseable
     * string is logged and gives null. A non-null result also routes the notification to
     * BubbleLauncher in showNotification.
     */
    fun parseBgColor(hexColor: String?): Int? {
        return if (hexColor == null || hexColor == "") null
        else try {
            Color.parseColor(hexColor)
        } catch (e: IllegalArgumentException) {
            if (MiscUtils.debugLogging)
                Log.w(TAG, "Color from bgColor cannot be parsed. Ignoring param.")
            null
        }
    }

    /**
     * With showNow true, InAppNotification is started at once with the response and, if present,
     * the analytics data. Otherwise the raw JSON is saved under "CMG.IN_APP_NOTIFICATION",
     * overwriting any earlier stored message. A response without rawJson stores nothing.
     */
    fun showInAppNotification(context: Context, response: CmgResponse, showNow: Boolean, data: Analytics.AnalyticsData?) {
        if (showNow) {
            // Turns off every StrictMode thread check for the calling thread from here on, not
            // only for this call.
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
            val appIntent = Intent(context, InAppNotification::class.java).apply {
                putExtra("cmg.response", response)
                data?.let { putExtra("analytics_data", it) }
            }
            try {
                // The context may be any Context, and starting an activity from a non-activity
                // context needs the new-task flag.
                appIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(appIntent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, R.string.n7_cmg_inapp_start_failed, Toast.LENGTH_LONG).show()
                if (MiscUtils.debugLogging)
                    Log.e(TAG, e.message ?: "")
            }
            catch (e: SecurityException) {
                Toast.makeText(context, R.string.n7_cmg_inapp_start_unauthorized, Toast.LENGTH_LONG).show()
                if (MiscUtils.debugLogging)
                    Log.e(TAG, e.message ?: "")
            }
        }
        else {
            response.rawJson?.let {
                // Lazy initialisation of the shared preferences object; the same pattern repeats
                // throughout showNotification.
                if (CmgPrefs.prefs == null) {
                    CmgPrefs.prefs = context.getSharedPreferences("CMG_PREFS", Context.MODE_PRIVATE)
                }
                CmgPrefs.prefs?.edit()?.apply {
                    putString("CMG.IN_APP_NOTIFICATION", it)
                    // apply() writes to disk asynchronously, so the stored value may not be
                    // persisted yet when this method returns.
                    apply()
                }
            }
        }
    }


    /** Notification texts are cut to 5 KiB characters, as the notification builder does. */
    private fun toDisplayText(text: CharSequence?): CharSequence? =
        if (text != null && text.length > MAX_TEXT_LENGTH) text.subSequence(0, MAX_TEXT_LENGTH) else text

    /**
     * 5 * 1024 = 5120 characters. A 6000-character text keeps its first 5120, while texts of 5120
     * or fewer pass through unchanged, including null.
     */
    private const val MAX_TEXT_LENGTH = 5 * 1024

    /**
     * Button index i uses entry i of actions, and only buttons 1 and 2 ever produce one; buttons
     * without an entry are skipped. A type other than exactly "BIG_IMAGE" or "BIG_TEXT" adds
     * neither a style nor actions.
     */
    fun applyNotificationStyle(context: Context, builder: NotificationCompat.Builder, response: CmgResponse, expandedImage: Bitmap?) {
        // Both button intents are built before the type is checked, so this list always holds two
        // entries, either of which may be null. A third button and beyond gets null from getOrNull
        // and is never added.
        val actions: MutableList<PendingIntent?> = ArrayList()
        actions.add(createButtonPendingIntent(context, response, 1))
        actions.add(createButtonPendingIntent(context, response, 2))

        // The type comparison is exact and case-sensitive, matching the checks in showNotification
        // that decide whether this method is called.
        if (response.pushNotification?.type == "BIG_IMAGE") {
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
                .bigPicture(expandedImage)
                .setBigContentTitle(toDisplayText(response.pushNotification?.title))
                .setSummaryText(toDisplayText(response.pushNotification?.text))
                .showBigPictureWhenCollapsed(true)
            builder.setStyle(bigPictureStyle)
            // Every action button uses the same fixed drawable, whatever the button is.
            response.pushNotification?.buttons?.forEachIndexed { i, button ->
                actions.getOrNull(i)?.let {
                    builder.addAction(
                        R.drawable.n7_cmg_ic_stat_cmg,
                        button.title,
                        it
                    )
                }
            }
        }
        else if (response.pushNotification?.type == "BIG_TEXT") {
            val bigTextStyle = NotificationCompat.BigTextStyle()
                .setBigContentTitle(toDisplayText(response.pushNotification?.title))
                .bigText(toDisplayText(response.pushNotification?.text))
            builder.setStyle(bigTextStyle)
            response.pushNotification?.buttons?.forEachIndexed { i, button ->
                actions.getOrNull(i)?.let {
                    builder.addAction(
                        R.drawable.n7_cmg_ic_stat_cmg,
                        button.title,
                        it
                    )
                }
            }
        }
    }


    /**
     * Filters by profile and notifies listeners first. Then the in-app step is posted to the main
     * thread, and the notification is built and posted. The order matters: listeners and the
     * in-app step run even if no system notification results. The data object passed in is given
     * the campaign and dispatch ids, and it is shared by every PendingIntent built here.
     */
    fun showNotification(context: Context, response: CmgResponse, data: Analytics.AnalyticsData) {
        val playNowApi = CmgProxy.messagingSession?.playNowApi
        // Only show notifications addressed to the currently active profile
        val isCallback = playNowApi?.let {
            val responseProfile = response.args?.extras?.get("profileID")
            val profileId = it.subscriber.value?.activeProfileId.toString()
            responseProfile == profileId
        } ?: true
        if (!isCallback) {
            AppLogger.info(
                "CMG Notification Callback",
                "Received notification, but we will not display it, because it was set by different profile",
                null
            )
        }
        // A filtered response only reports ERROR_FILTERED. No listener, in-app step or
        // notification follows.
        if (!isCallback) {
            if (MiscUtils.debugLogging)
                Log.w(TAG, "Notification filtered by the NotificationCallback.")
            CmgProxy.notifyStatusChanged(
                CMG.ACTION.NOTIFICATION,
                CMG.STATUS.ERROR_FILTERED,
                "Notification filtered by NotificationCallback."
            )
        }
        else {
            // Each listener is called through CmgProxy.executor, so callbacks run asynchronously
            // and may still be running while the notification is built below.
            for (listener in CmgProxy.messageListeners) {
                CmgProxy.executor.execute { listener.onMessageReceived(response) }
            }
            response.extraData?.let {
                if (MiscUtils.debugLogging) Log.d("n7.cmg.CMGProxy", "Extra data: $it")
                for (registrationListener in CmgProxy.registrationListeners) {
                    CmgProxy.executor.execute { registrationListener.onExtraDataReceived(it) }
                }
            }
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
            // isForeground is read when the posted runnable runs on the main thread, not at the
            // moment of posting.
            Handler(Looper.getMainLooper()).post {
                showInAppNotification(context, response, isForeground, data)
            }

            // The result is null when the response has no push notification or no action intent
            // can be built. In both cases the method returns after this block without posting
            // anything.
            val notification: Notification? = when {
                response.pushNotification == null -> {
                    if (MiscUtils.debugLogging)
                        Log.d(TAG, "Push Notification is empty.")
                    null
                }
                else -> {
                    if (MiscUtils.debugLogging)
                        Log.d(TAG, "Creating notification: $response")
                    val resources = context.resources
                    if (CmgPrefs.prefs == null) {
                        CmgPrefs.prefs = context.getSharedPreferences("CMG_PREFS", Context.MODE_PRIVATE)
                    }
                    // The pref holds a resource id, defaulting to the default channel id string. A
                    // zero value, a resource that is not of type "string", or an id that does not
                    // exist all fall back to R.string.cmg_default_channel_id.
                    val possibleChannelResName = CmgPrefs.prefs?.getInt("CMG.NOTIF_CHANNEL_ID_RES", R.string.cmg_default_channel_id) ?: 0
                    val channelId = if (possibleChannelResName == 0) resources.getString(R.string.cmg_default_channel_id) else {
                        val channelResId = try {
                            val channelResourceType = resources.getResourceTypeName(possibleChannelResName)
                            if ("string" != channelResourceType) {
                                if (MiscUtils.debugLogging)
                                    Log.e(TAG, "Invalid channel notification id resource type: $channelResourceType; falling back to default")
                                R.string.cmg_default_channel_id
                            }
                            else possibleChannelResName
                        } catch (e: Resources.NotFoundException) {
                            if (MiscUtils.debugLogging)
                                Log.v(
                                    TAG,
                                    String.format(
                                        "Notification channel id resource not found: %d (0x%x)",
                                        possibleChannelResName,
                                        possibleChannelResName
                                    ), e
                                )
                            R.string.cmg_default_channel_id
                        }
                        resources.getString(channelResId)
                    }
                    val builder = NotificationCompat.Builder(context, channelId)
                    if (CmgPrefs.prefs == null) {
                        CmgPrefs.prefs = context.getSharedPreferences("CMG_PREFS", Context.MODE_PRIVATE)
                    }
                    // Same fallback scheme as the channel id, except the resource must be of type
                    // "drawable" or "mipmap". Anything else, or a missing id, uses the default
                    // status icon.
                    val possibleSmallResName = CmgPrefs.prefs?.getInt("CMG.NOTIF_SMALL_RES", R.drawable.n7_cmg_ic_stat_cmg) ?: 0
                    val smallIcon = try {
                        val smallResourceType = resources.getResourceTypeName(possibleSmallResName)
                        if ("drawable" == smallResourceType || "mipmap" == smallResourceType) possibleSmallResName
                        else {
                            if (MiscUtils.debugLogging)
                                Log.e(TAG, "Invalid small notification resource type: $smallResourceType; falling back to default")
                            R.drawable.n7_cmg_ic_stat_cmg
                        }
                    } catch (e: Resources.NotFoundException) {
                        if (MiscUtils.debugLogging)
                            Log.v(TAG, String.format("Notification small resource not found: %d (0x%x)", possibleSmallResName, possibleSmallResName), e)
                        R.drawable.n7_cmg_ic_stat_cmg
                    }
                    builder.setSmallIcon(smallIcon)
                    if (CmgPrefs.prefs == null) {
                        CmgPrefs.prefs = context.getSharedPreferences("CMG_PREFS", Context.MODE_PRIVATE)
                    }
                    // The large icon goes through the same type checks and is then decoded to a
                    // Bitmap. BitmapFactory.decodeResource returns null for resources it cannot
                    // decode as a bitmap.
                    val possibleLargeResName = CmgPrefs.prefs?.getInt("CMG.NOTIF_LARGE_RES", R.drawable.n7_cmg_ic_launcher) ?: 0
                    builder.setLargeIcon(
                        BitmapFactory.decodeResource(
                            resources,
                            try {
                                val largeResourceType = resources.getResourceTypeName(possibleLargeResName)
                                if ("drawable" == largeResourceType || "mipmap" == largeResourceType) possibleLargeResName
                                else {
                                    if (MiscUtils.debugLogging)
                                        Log.e(TAG, "Invalid large notification resource type: $largeResourceType; falling back to default")
                                    R.drawable.n7_cmg_ic_launcher
                                }
                            } catch (e: Resources.NotFoundException) {
                                if (MiscUtils.debugLogging)
                                    Log.v(TAG, String.format("Notification small resource not found: %d (0x%x)", possibleLargeResName, possibleLargeResName), e)
                                R.drawable.n7_cmg_ic_launcher
                            }
                        )
                    )

                    // The builder was already created with this channel id; the same value is set
                    // again here.
                    builder.setChannelId(channelId)
                    builder.setContentTitle(response.pushNotification?.title)
                    builder.setContentText(response.pushNotification?.text)
                    // Tapping the notification dismisses it.
                    builder.setAutoCancel(true)


                    val bgColor = parseBgColor(response.pushNotification?.bgColor)
                    // Sets both the accent color and colorized mode only when bgColor parses. An
                    // absent or invalid color leaves the system defaults in place.
                    if (bgColor != null) {
                        builder.setColor(bgColor)
                        builder.setColorized(true)
                    }

                    // On TV or leanback devices the notification is shaped as a recommendation.
                    // bigImage becomes the background image URI extra, the card color comes from
                    // bgColor or the default resource, and the notification is given priority 2
                    // and marked ongoing and local-only.
                    if (context.getPackageManager().hasSystemFeature("android.hardware.type.television") || context.getPackageManager().hasSystemFeature(
                            "android.software.leanback"
                        )) {
                        val extras = Bundle()
                        extras.putString("android.backgroundImageUri", response.pushNotification?.bigImage)
                        builder.setCategory("recommendation")
                        val cardColor = response.pushNotification?.bgColor
                        // An unparseable color falls back to the same default resource as a
                        // missing one.
                        val color = if (cardColor == null) resources.getColor(R.color.n7_cmg_state_tv_recommendation_card_color ) else {
                            try {
                                Color.parseColor(cardColor)
                            } catch (e: IllegalArgumentException) {
                                if (MiscUtils.debugLogging)
                                    Log.w(TAG, "Color from tvCardColor cannot be parsed. Using default")
                                resources.getColor(R.color.n7_cmg_state_tv_recommendation_card_color )
                            }
                        }
                        builder.setColor(color)
                        builder.setPriority(2)
                        builder.setOngoing(true)
                        builder.setLocalOnly(true)
                        // setExtras replaces the builder's extras with this bundle rather than
                        // merging into it.
                        builder.setExtras(extras)
                    }

                    // A "NOP" action gets an empty Intent, so tapping only fires the "delete"
                    // broadcast below. Any other action type is built by CmgActions, and a null
                    // result skips the notification entirely.
                    val intent: Intent? = if ("NOP" == response.actionType) Intent() else CmgActions.buildActionIntent(
                        context,
                        response
                    )
                    // These fields are set before any PendingIntent is created, so every pending
                    // intent below carries the campaign and dispatch ids.
                    data.campaignId = response.campaignID
                    data.dispatchId = response.dispatchID
                    // The response is attached under a key that ResponseClassNames derives from
                    // the context.
                    intent?.putExtra(ResponseClassNames.responseClassName(context), response)

                    if (intent != null) {
                        builder.setContentIntent(
                            if ("NOP" == response.actionType) createBroadcastPendingIntent(context, "delete", intent, data)
                            else {
                                // If no activity resolves the explicit component, the same class
                                // name is tried in the package name with the suffix shown
                                // appended. If that fails too, the original component is restored.
                                // A PendingIntent is created in every branch, even when nothing
                                // resolves.
                                if (context.getPackageManager().queryIntentActivities(intent, 65536).isEmpty()) {
                                    intent.component?.let {
                                        if (MiscUtils.debugLogging)
                                            Log.w(TAG, "Could not build notification for activity ${intent.component}. Trying common huawei package name variant.")
                                        val huaweiComponentName = ComponentName(it.packageName + ".huawei", it.className)
                                        intent.component = huaweiComponentName
                                        if (context.getPackageManager().queryIntentActivities(intent, 65536).isNotEmpty() ) {
                                            if (MiscUtils.debugLogging)
                                                Log.d(TAG, "Successfuly resolved huawei package name.")
                                            createActivityPendingIntent(context, intent, data)
                                        }
                                        else {
                                            intent.component = it
                                            createActivityPendingIntent(context, intent, data)
                                        }
                                    } ?: run {
                                        // With no explicit component there is nothing to rewrite,
                                        // so the intent is wrapped unchanged.
                                        intent.component = intent.component
                                        createActivityPendingIntent(context, intent, data)
                                    }
                                } else {
                                    createActivityPendingIntent(context, intent, data)
                                }
                            }
                        )
                        // Dismissing the notification fires the "delete" broadcast with the same
                        // wrapped intent and analytics data.
                        builder.setDeleteIntent(createBroadcastPendingIntent(context, "delete", intent, data))
                        if (response.pushNotification?.image != null) {
                            var largeIcon = PushUtils.downloadBitmap(response.pushNotification?.image!!)
                            // On TV the downloaded image is used as is. Elsewhere it is cropped
                            // and scaled first.
                            if (context.getPackageManager().hasSystemFeature("android.hardware.type.television") ||
                                    context.getPackageManager().hasSystemFeature("android.software.leanback")) builder.setLargeIcon(largeIcon)
                            else {
                                if (largeIcon != null) {
                                    // Crop to a centered square, then scale to the large icon size
                                    val halfWidth = largeIcon.width / 2
                                    val halfHeight = largeIcon.height / 2
                                    val size: Int
                                    val x: Int
                                    val y: Int
                                    // A 400x300 image gives size 300, x = 200 - 150 = 50 and y =
                                    // 0, so the centered 300x300 square is cut out. A portrait
                                    // 300x400 image gives x = 0 and y = 50.
                                    if (largeIcon.width >= largeIcon.height) {
                                        size = largeIcon.height
                                        x = halfWidth - (size / 2)
                                        y = 0
                                    }
                                    else {
                                        size = largeIcon.width
                                        x = 0
                                        y = halfHeight - (size / 2)
                                    }
                                    var square: Bitmap? = Bitmap.createBitmap(largeIcon, x, y, size, size)
                                    if (square != null) {
                                        // createBitmap can return the source itself when the
                                        // region is the whole bitmap, so the source is recycled
                                        // only when a different bitmap came back.
                                        if (square != largeIcon)
                                            largeIcon.recycle()
                                        largeIcon = square
                                    }
                                    // The !! holds because this runs inside the null check. The
                                    // icon is stretched to the dimension resources, with filtering
                                    // on.
                                    square = Bitmap.createScaledBitmap(largeIcon!!, resources.getDimensionPixelSize(R.dimen.n7_cmg_notification_large_width), resources.getDimensionPixelSize(R.dimen.n7_cmg_notification_large_height), true)
                                    if (square != null) {
                                        if (square != largeIcon)
                                            largeIcon.recycle()
                                        largeIcon = square
                                    }
                                }
                                builder.setLargeIcon(largeIcon)
                            }
                        }
                        // Only BIG_IMAGE and BIG_TEXT get a style and action buttons. BIG_IMAGE
                        // gets them only when the big image downloads, and any other type gets
                        // neither.
                        if ("BIG_IMAGE" == response.pushNotification?.type) {
                            var bigImg = if (response.pushNotification?.bigImage != null) PushUtils.downloadBitmap(response.pushNotification?.bigImage!!) else null
                            if (bigImg != null) {
                                // Scale to the display width, keeping the aspect ratio
                                val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                val displaySize = Point()
                                wm.defaultDisplay.getSize(displaySize)
                                val scaleRatio = bigImg.width / bigImg.height.toFloat()
                                val newWidth = displaySize.x
                                // A 1000x500 image has ratio 2.0. On a display 1080 pixels wide it
                                // becomes 1080x540.
                                val newHeight = (newWidth / scaleRatio).toInt()
                                val recalculated = Bitmap.createScaledBitmap(bigImg, newWidth, newHeight, true)
                                if (recalculated != null) {
                                    // As with the large icon, the original is recycled only if
                                    // scaling produced a new bitmap.
                                    if (recalculated != bigImg) bigImg.recycle()
                                    bigImg = recalculated
                                }
                            }
                            if (bigImg != null)
                                applyNotificationStyle(context, builder, response, bigImg)
                        }
                        else {
                            if ("BIG_TEXT" == response.pushNotification?.type)
                                applyNotificationStyle(context, builder, response, null)
                        }

                        // The notification is built before its channel is created below, and the
                        // channel only has to exist when the notification is posted.
                        val builtNotification = builder.build()
                        val nm: NotificationManager = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                        if (CmgPrefs.prefs == null) {
                            CmgPrefs.prefs = context.getSharedPreferences("CMG_PREFS", Context.MODE_PRIVATE)
                        }
                        // The channel name resource uses the same zero, type and not-found
                        // fallbacks as the channel id.
                        val channelResName = (CmgPrefs.prefs?.getInt("CMG.NOTIF_CHANNEL_NAME_RES", R.string.cmg_default_channel_name) ?: 0)
                        val channelName = if (channelResName == 0) resources.getString(R.string.cmg_default_channel_name) else {
                            val channelNameid =
                                try {
                                    val nameChannelResourceType = resources.getResourceTypeName(channelResName)
                                    if ("string" != nameChannelResourceType) {
                                        if (MiscUtils.debugLogging)
                                            Log.e(TAG, "Invalid channel notification name resource type: $nameChannelResourceType; falling back to default")
                                        R.string.cmg_default_channel_name
                                    }
                                    else channelResName
                                } catch (e: Resources.NotFoundException) {
                                    if (MiscUtils.debugLogging)
                                        Log.v(TAG, String.format("Notification channel name resource not found: %d (0x%x)", channelResName, channelResName), e)
                                    R.string.cmg_default_channel_name
                                }
                            resources.getString(channelNameid)
                        }
                        // Created on every call. Creating a channel whose id already exists
                        // updates its name but keeps the importance the channel already has.
                        NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                            .also { nm.createNotificationChannel(it) }

                        Analytics.sendEvent(context, Analytics.EventType.CMG_FETCH, true, null, null )

                        // Reported as soon as the notification is built, before the preference and
                        // permission checks below, which may still stop it from being posted.
                        CmgProxy.notifyStatusChanged(
                            CMG.ACTION.MESSAGE_ARRIVED,
                            CMG.STATUS.INFO_NOTIFICATION_BUILT_SUCCESSFULLY,
                            "Notification has been built succesfully."
                        )
                        builtNotification
                    }
                    else {
                        if (MiscUtils.debugLogging)
                            Log.e(TAG, "Intent not initialized, aborting.")
                        null
                    }
                }
            }

            if (notification == null)
                return
            // The app's own preference switch is checked first, then the system-level notification
            // setting. Each failure reports its own status and posts nothing.
            if (!CmgPrefs.isNotificationsEnabled(context)) {
                if (MiscUtils.debugLogging)
                    Log.w(TAG, "Notification are disabled by the shared pref config.")
                CmgProxy.notifyStatusChanged(
                    CMG.ACTION.NOTIFICATION,
                    CMG.STATUS.ERROR_DISABLED_PREFS,
                    "Notifications are disabled by shared prefs."
                )
            }
            else if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                if (MiscUtils.debugLogging)
                    Log.w(TAG, "Cannot show notification - permission POST_NOTIFICATION not granted. Either you didn't asked for it in a runtime, or user disabled it via system settings.")
                CmgProxy.notifyStatusChanged(
                    CMG.ACTION.NOTIFICATION,
                    CMG.STATUS.ERROR_MISSING_PERMISSION,
                    "Missing POST_NOTIFICATION permission."
                )
            }
            else {
                // When the bubble has text, a title or an image and the bubble target resource is
                // "mobile", BubbleLauncher gets the built notification with true. Otherwise a
                // parseable bgColor sends it there with false. Only when neither applies is the
                // notification posted here.
                if (response.pushNotification != null && (response.pushNotification?.bubble?.text != null || response.pushNotification?.bubble?.title != null || response.pushNotification?.bubble?.image != null) && context.getString(R.string.n7_cmg_bubble_target) == "mobile")
                    BubbleLauncher.start(
                        context,
                        response,
                        data,
                        notification, true
                    )
                else if (parseBgColor(response.pushNotification?.bgColor) != null) {
                    BubbleLauncher.start(context, response, data, notification, false)
                } else {
                    val nm2: NotificationManager = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    // Both checks are repeated just before posting, so a setting changed since the
                    // checks above still stops the post.
                    if (CmgPrefs.isNotificationsEnabled(context)) {
                        if (MiscUtils.debugLogging)
                            Log.d(TAG, "Showing notification: $response")
                        // The id is the current time truncated to Int, so notifications posted in
                        // different milliseconds do not replace one another.
                        val notificationId = System.currentTimeMillis().toInt()
                        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                            if (MiscUtils.debugLogging)
                                Log.w(TAG, "Cannot show notification - permission POST_NOTIFICATION not granted. Either you didn't asked for it in a runtime, or user disabled it via system settings.")

                            CmgProxy.notifyStatusChanged(
                                CMG.ACTION.NOTIFICATION,
                                CMG.STATUS.ERROR_MISSING_PERMISSION,
                                "Missing POST_NOTIFICATION permission."
                            )
                        }
                        else {
                            nm2.notify(notificationId, notification)
                            CmgProxy.notifyStatusChanged(
                                CMG.ACTION.NOTIFICATION,
                                CMG.STATUS.INFO_DISPLAYED,
                                "Notification has been displayed."
                            )
                        }
                    }
                    else {
                        if (MiscUtils.debugLogging)
                            Log.w(TAG, "Notifications not enabled")
                    }
                }
            }
        }
    }

    /**
     * Lets in-app messages arriving from now on be shown immediately instead of being stored.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (MiscUtils.debugLogging)
            Log.d(TAG, "App going to the foreground")
        isForeground = true
    }

    /**
     * From here on, incoming in-app messages are saved to preferences instead of being started.
     */
    override fun onStop(owner: LifecycleOwner) {
        if (MiscUtils.debugLogging)
            Log.d(TAG, "App going to the background")
        isForeground = false
    }
}
