package brightness

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper

/** Watches the system screen brightness setting; [callback] runs on the main thread after each change. */
class BrightnessObserver(val context: Context, private val callback: () -> Unit) :
    ContentObserver(Handler(Looper.getMainLooper())) {
    override fun onChange(selfChange: Boolean) {
        callback()
    }
}
