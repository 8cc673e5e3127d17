package core

import com.google.firebase.FirebaseApp

/** The default Firebase app; getInstance throws IllegalStateException while none is set up. */
object FirebaseCore {
    @JvmStatic
    fun getInstance(): FirebaseApp = FirebaseApp.getInstance()
}
