package cmgfirebase

import android.content.Context
import com.google.firebase.FirebaseApp

/**
 * The Firebase app that the CMG client set up (CmgInitializer): its own "cmg-fcm" app when the
 * default one belonged to someone else, otherwise the default app.
 */
object CmgFirebase {

    /** A Firebase app whose components may be missing; [getComponent] is null then. */
    class App(private val app: FirebaseApp?) {
        fun <T> getComponent(type: Class<T>): T? = runCatching { app?.get(type) }.getOrNull()
    }

    @JvmStatic
    fun getApp(context: Context): App {
        val app = runCatching { FirebaseApp.getInstance(NAMED_APP) }.getOrNull()
            ?: runCatching { FirebaseApp.getInstance() }.getOrNull()
        return App(app)
    }

    private const val NAMED_APP = "cmg-fcm"
}
