// Stand-in for com.google.android.gms.cast.framework.OptionsProvider (cast-framework, not served):
// the app's hook that tells CastContext which options to use.
package com.google.android.gms.cast.framework

import android.content.Context

interface OptionsProvider {
    fun getCastOptions(context: Context): CastOptions
    fun getAdditionalSessionProviders(context: Context): List<SessionProvider>?
}
