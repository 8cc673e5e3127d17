package com.belmenix.cmg

import android.content.Context
import android.os.Bundle
import app.cmg.CmgInitializer
import app.cmg.CmgProxy
import app.concurrency.CmgPrefs
import app.multi.MiscUtils
import app.push.util.PushUtils

/**
 * The app's entry to the CMG push platform. It keeps its settings in the "CMG_PREFS" preferences
 * (CmgPrefs), registers the device and the subscriber's MSISDN with the CMG server through the
 * scheduled CMG jobs (TaskHandler) and reports every step to its [ActionListener]s.
 */
class CMG {

    /** What CMG was doing when a status is reported. */
    enum class ACTION {
        REGISTER,
        UNREGISTER,
        MESSAGE_ARRIVED,
        NOTIFICATION,
    }

    /** How a CMG step ended (INFO_*), or why it failed (ERROR_*, WARNING_*). */
    enum class STATUS {
        INFO_STARTED,
        INFO_DOWNLOADED,
        INFO_DISPLAYED,
        INFO_ACTION_CLICKED,
        INFO_COMPLETED_SUCCESSFULLY,
        INFO_DIALOG_BUILT_SUCCESSFULLY,
        INFO_NOTIFICATION_BUILT_SUCCESSFULLY,
        WARNING_NO_TOKEN,
        ERROR_CERT_NOT_LOADED,
        ERROR_DISABLED_PREFS,
        ERROR_FILTERED,
        ERROR_INVALID_ACTION_INTENT,
        ERROR_IO_ERROR,
        ERROR_MISSING_PERMISSION,
        ERROR_NOT_REGISTERED,
        ERROR_NO_MSISDN_OR_IMSI,
        ERROR_NO_TOKEN,
        ERROR_NULL_JSON,
        ERROR_SIGNATURE_MISMATCH,
        ERROR_UNKNOWN,
        ERROR_WEBVIEW,
    }

    /** Told about every CMG step: what was done, how it ended and a description for the log. */
    interface ActionListener {
        fun onAction(action: ACTION?, status: STATUS?, description: String?)
    }

    /**
     * Sets up the messaging client (its own FirebaseApp) once. [useDefaultFirebase] is kept in the
     * preferences under "CMG.USE_DEFAULT_FIREBASE" for the client to read.
     */
    fun initialize(context: Context, useDefaultFirebase: Boolean): CMG {
        CmgPrefs.getPreferences(context)?.edit()
            ?.putBoolean("CMG.USE_DEFAULT_FIREBASE", useDefaultFirebase)
            ?.apply()
        // The client can be set up only once per process.
        if (!CmgInitializer.initialized) {
            CmgInitializer.initialize(context)
        }
        return this
    }

    fun setDebugMode(enabled: Boolean): CMG {
        MiscUtils.debugLogging = enabled
        return this
    }

    /** The application id under which the CMG server knows this app. */
    fun setAppId(context: Context, appId: String) {
        CmgPrefs.getPreferences(context)?.edit()?.putString("CMG.APP_ID", appId)?.apply()
    }

    fun addActionListener(listener: ActionListener): CMG {
        CmgProxy.statusListeners.add(listener)
        return this
    }

    /** Starts the client: MSISDN discovery stays off, and the device registration is scheduled. */
    fun start(context: Context) {
        CmgInitializer.setDiscoveryEnabled(context, false)
    }

    /**
     * Brings the server's registration up to date with what is stored. [force] registers again
     * even when an id is already stored.
     */
    fun sync(context: Context, force: Boolean) {
        if (force || CmgPrefs.getRegistrationId(context) == null || getSubscriberIds(context).isNotEmpty()) {
            CmgProxy.registerDevice(context)
        }
    }

    /** The subscriber ids (MSISDNs) that the device is registered for. */
    fun getSubscriberIds(context: Context): Set<String> = CmgPrefs.getRegisteredMsisdns(context)

    /**
     * Schedules unregistering from the CMG server. Returns the registration id that is being
     * removed, or null when the device was not registered (then nothing is scheduled).
     */
    fun unregister(context: Context): String? {
        val registrationId = CmgPrefs.getRegistrationId(context) ?: return null
        val bundle = Bundle()
        bundle.putString("ACTION", "com.belmenix.cmg.unregister")
        bundle.putString("ID", registrationId)
        PushUtils.scheduleTaskJob(context, bundle)
        return registrationId
    }

    /** Registers [subscriberId] (the MSISDN) for this device. */
    fun registerSubscriber(context: Context, subscriberId: String) {
        CmgPrefs.saveMsisdn(context, subscriberId)
        CmgProxy.registerDevice(context)
    }

    companion object {
        @Volatile
        private var instance: CMG? = null

        @JvmStatic
        fun getInstance(context: Context): CMG =
            instance ?: synchronized(this) {
                instance ?: CMG().also { instance = it }
            }
    }
}
