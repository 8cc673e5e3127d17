package app.task

/** The remote configuration client (Firebase Remote Config). */
typealias FirebaseRemoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig
