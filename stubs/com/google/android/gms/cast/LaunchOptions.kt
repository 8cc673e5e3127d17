// Stand-in for com.google.android.gms.cast.LaunchOptions (play-services-cast, not served):
// how a receiver application is launched; the app uses the defaults.
package com.google.android.gms.cast

class LaunchOptions {
    var relaunchIfRunning: Boolean = false
    var language: String? = null
}
