// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo (firebase-config, not
// served): what is known about the last fetch.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigInfo internal constructor(
    val fetchTimeMillis: Long,
    val lastFetchStatus: Int,
    val configSettings: FirebaseRemoteConfigSettings
)
