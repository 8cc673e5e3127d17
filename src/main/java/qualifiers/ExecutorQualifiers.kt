package qualifiers

/** The qualifiers under which firebase-common registers its shared executors. */
typealias BlockingQualifier = com.google.firebase.annotations.concurrent.Blocking
typealias LightweightQualifier = com.google.firebase.annotations.concurrent.Lightweight
typealias BackgroundQualifier = com.google.firebase.annotations.concurrent.Background
typealias UiThreadQualifier = com.google.firebase.annotations.concurrent.UiThread
