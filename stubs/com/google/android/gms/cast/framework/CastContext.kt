// Stand-in for com.google.android.gms.cast.framework.CastContext (cast-framework, not served):
// the cast entry point. It offers one stand-in cast device as a route of the MediaRouter
// stand-in (the route chooser lists it); selecting that route starts a session with the device
// through the session manager, unselecting it ends the session. The options come from the
// OptionsProvider named in the manifest, as the real library reads them, when first asked for.
package com.google.android.gms.cast.framework

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastDevice

class CastContext private constructor(private val appContext: Context) {
    val sessionManager: SessionManager = SessionManager(appContext)

    /** Options of the manifest's OptionsProvider, read when first asked for. */
    val castOptions: CastOptions by lazy { readOptions(appContext) }

    /** The one device found: the stand-in, offered as a route. */
    private val standInDevice = CastDevice(STAND_IN_DEVICE_ID, STAND_IN_DEVICE_NAME, STAND_IN_DEVICE_MODEL)

    init {
        val router = MediaRouter.getInstance(appContext)
        val route = router.addRoute(standInDevice.deviceId, STAND_IN_DEVICE_NAME, STAND_IN_DEVICE_MODEL)
        router.addCallback(object : MediaRouter.Callback() {
            override fun onRouteSelected(router: MediaRouter, selected: MediaRouter.RouteInfo, reason: Int) {
                if (selected === route) sessionManager.startSession(standInDevice)
            }

            override fun onRouteUnselected(router: MediaRouter, unselected: MediaRouter.RouteInfo, reason: Int) {
                if (unselected === route) sessionManager.endCurrentSession(reason == MediaRouter.UNSELECT_REASON_STOPPED)
            }
        })
    }

    companion object {
        private const val TAG = "CastContext"
        const val OPTIONS_PROVIDER_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME"

        private const val STAND_IN_DEVICE_ID = "stand-in-cast-device"
        private const val STAND_IN_DEVICE_NAME = "Stand-in TV"
        private const val STAND_IN_DEVICE_MODEL = "Stand-in cast receiver"

        @Volatile
        private var instance: CastContext? = null

        /** One context per application. */
        @JvmStatic
        fun getSharedInstance(context: Context): CastContext {
            val appContext = context.applicationContext ?: context
            return instance?.takeIf { it.appContext === appContext }
                ?: synchronized(this) {
                    instance?.takeIf { it.appContext === appContext } ?: CastContext(appContext).also {
                        Log.d(TAG, "Cast context created; one stand-in device")
                        instance = it
                    }
                }
        }

        private fun readOptions(context: Context): CastOptions {
            val className = try {
                context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    .metaData?.getString(OPTIONS_PROVIDER_KEY)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            } ?: throw IllegalStateException(
                "The fully qualified name of the implementation of OptionsProvider must be provided " +
                    "as a metadata in the AndroidManifest.xml with key $OPTIONS_PROVIDER_KEY."
            )
            val provider = Class.forName(className).getDeclaredConstructor().newInstance() as OptionsProvider
            return provider.getCastOptions(context)
        }
    }
}
