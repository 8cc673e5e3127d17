// Stand-in for com.google.android.gms.cast.framework.CastContext (cast-framework, not served):
// the cast entry point. No cast device is ever found: the session manager never has a session,
// so the app plays locally. The options come from the OptionsProvider named in the manifest, as
// the real library reads them.
package com.google.android.gms.cast.framework

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

class CastContext private constructor(private val appContext: Context) {
    val sessionManager: SessionManager = SessionManager()

    /** Options of the manifest's OptionsProvider, read when first asked for. */
    val castOptions: CastOptions by lazy { readOptions(appContext) }

    companion object {
        private const val TAG = "CastContext"
        const val OPTIONS_PROVIDER_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME"

        @Volatile
        private var instance: CastContext? = null

        @JvmStatic
        fun getSharedInstance(context: Context): CastContext =
            instance ?: synchronized(this) {
                instance ?: CastContext(context.applicationContext ?: context).also {
                    Log.d(TAG, "Cast context created; no cast device available")
                    instance = it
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

