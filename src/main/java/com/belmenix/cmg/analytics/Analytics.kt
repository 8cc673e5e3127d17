/*
 * Sends CMG fetch and notification outcomes to Firebase Analytics. trackFetch, trackNotification
 * and reportDialogClick all lead to sendEvent. sendEvent logs the call and resolves an event name.
 * It calls reportEvent only when FirebaseCore can be obtained, and otherwise logs an error and
 * drops the event. reportEvent fills a Bundle with a status text, app and platform versions and
 * any ids, then logs it through the instance chosen by getAnalytics.
 */
package com.belmenix.cmg.analytics

import android.content.Context
import android.os.Build
import android.os.Bundle
import cmgfirebase.CmgFirebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.belmenix.cmg.AppVersionProvider
import com.belmenix.cmg.R
import core.FirebaseCore
import java.io.Serializable
import utils.CmgLogger
import utils.EventParamsResolver

object Analytics {
    const val TAG = "n7.cmg.Analytics"

    /**
     * Only writes a debug line and sends nothing. It uses the enum name, so a fetch with no ids
     * reads "Reporting to FA event: CMG_FETCH".
     */
    fun logDispatch(type: EventType, campaignId: String?, dispatchId: String?) {
        CmgLogger.debug(TAG, "Reporting to FA event: " + type.name +
                (if (campaignId != null) " with campaignId: $campaignId" else "") +
                (if (dispatchId != null) ", dispatchId: $dispatchId" else ""))
    }

    fun reportEvent(
        type: EventType,
        context: Context,
        success: Boolean,
        eventName: String?,
        eventParamName: String?,
        eventParamValue: String?,
        campaignId: String?,
        dispatchId: String?
    ) {
        // The when below covers both EventType values, so every bundle gets a cmg_status, and
        // success only picks between that type's two texts.
        val params = Bundle()

        /* create the status parameter */
        when (type) {
            EventType.CMG_FETCH -> params.putString(
                "cmg_status",
                if (success) "fetch OK" else "fetch FAILED"
            )
            EventType.CMG_NOTIFICATION -> params.putString(
                "cmg_status",
                if (success) "notifcation CLICKED" else "notification DISMISSED"
            )
        }

        /* report detailed parameters */
        params.putString("cmg_package_name", context.packageName)
        params.putString("cmg_package_version", AppVersionProvider.getPackageVersion(context))
        params.putString("cmg_version", context.getString(R.string.cmg_version))
        params.putString("cmg_platform_version", Build.VERSION.SDK_INT.toString())
        if (campaignId != null) {
            params.putString("cmg_campaign_id", campaignId)
        }
        if (dispatchId != null) {
            params.putString("cmg_dispatch_id", dispatchId)
        }
        // A custom entry is added only when both name and value are non-null. Bundle.putString
        // replaces an existing key, so a name such as cmg_status would overwrite the value set
        // above.
        if (eventParamName != null && eventParamValue != null) {
            params.putString(eventParamName, eventParamValue)
        }
        if (eventName != null) {
            getAnalytics(context).logEvent(eventName, params)
        }

        CmgLogger.info(TAG, "Event: $eventName reported successfully with params bundle: $params")
    }

    class EventParams(
        var eventName: String?,
        var campaignId: String?,
        var dispatchId: String?
    )

    fun sendEvent(
        context: Context,
        type: EventType,
        success: Boolean,
        campaignId: String?,
        dispatchId: String?
    ) {
        // logging for debug purposes
        logDispatch(type, campaignId, dispatchId)

        // prepare event params
        val eventParams = EventParamsResolver.getEventParams(context, type)
        /**
         * When the resolver gives no name, this falls back to EventType.toString, for example
         * "cmg_fetch" for CMG_FETCH.
         */
        val eventName = eventParams.eventName ?: type.toString()

        // if we are not initialize -> just log error messages
        if (isFirebaseAvailable()) {
            reportEvent(
                type,
                context,
                success,
                eventName,
                eventParams.campaignId,
                eventParams.dispatchId,
                campaignId,
                dispatchId
            )
        } else {
            CmgLogger.error(
                TAG,
                "Cannot send events via FirebaseAnalytics. Did you call CMG.init()?"
            )
        }
    }

    /**
     * Availability depends only on whether FirebaseCore.getInstance() returns without an
     * IllegalStateException. Any other exception reaches the caller.
     */
    fun isFirebaseAvailable(): Boolean {
        return try {
            FirebaseCore.getInstance()
            true
        } catch (e: IllegalStateException) {
            false
        }
    }

    fun trackFetch(ctx: Context, success: Boolean) {
        val eventType = EventType.CMG_FETCH
        sendEvent(ctx, eventType, success, null, null)
    }

    /**
     * A null data sends no ids. Otherwise the object's current campaignId and dispatchId are used,
     * and these may still be null.
     */
    fun trackNotification(ctx: Context, success: Boolean, data: AnalyticsData?) {
        val eventType = EventType.CMG_NOTIFICATION
        if (data != null) {
            sendEvent(ctx, eventType, success, data.campaignId, data.dispatchId)
        } else {
            sendEvent(ctx, eventType, success, null, null)
        }
    }

    /** A button of a CMG dialog was tapped: OK ([ok]) or cancel. Reported like a notification tap. */
    @JvmStatic
    fun reportDialogClick(ctx: Context, ok: Boolean, data: AnalyticsData?) {
        // ok becomes the success flag, so a cancel is logged with the "notification DISMISSED"
        // status.
        trackNotification(ctx, ok, data)
    }

    /**
     * Prefers the FirebaseAnalytics component of the CmgFirebase app. It falls back to
     * FirebaseAnalytics.getInstance(context) only when that lookup gives null.
     */
    fun getAnalytics(context: Context): FirebaseAnalytics {
        var analytics = CmgFirebase
            .getApp(context)
            .getComponent(FirebaseAnalytics::class.java)

        if (analytics == null) {
            CmgLogger.error(
                TAG,
                "Cannot get FirebaseAnalytics intance! We will use default FirebaseAnalytics, which can be a wrong one!"
            )

            // fail safe solution, but log error
            analytics =
                FirebaseAnalytics.getInstance(context)
        }
        return analytics
    }

    /**
     * All fields except the ids are read once in the constructor, so an instance keeps the app
     * version and SDK level from when it was created. The ids start as null and are set by
     * callers.
     */
    class AnalyticsData(context: Context) : Serializable {
        val applicationPackage: String =
            context.packageName
        val platformVersion: String = Build.VERSION.SDK_INT.toString()

        val buildNumber: String = AppVersionProvider.getPackageVersion(context)
        val cmgVersion: String = context.getString(R.string.cmg_version)
        var campaignId: String? = null
        var dispatchId: String? = null

        companion object {
            /**
             * A fixed serialVersionUID lets Java deserialization accept stored instances after
             * recompiling, as long as the fields stay compatible.
             */
            private const val serialVersionUID = 8724591655372821962L
        }
    }

    /**
     * value is the reported string, because toString returns it. The constant name appears only in
     * logDispatch's debug line.
     */
    enum class EventType(val value: String) {
        CMG_FETCH("cmg_fetch"),  // event triggered when message is fetched
        CMG_NOTIFICATION("cmg_notification") // event triggered when notification is clicked or dismissed
        ;

        override fun toString(): String {
            return value
        }
    }
}
