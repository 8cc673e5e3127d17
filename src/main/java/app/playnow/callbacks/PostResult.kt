package app.playnow.callbacks

import android.os.Handler
import android.os.Looper

/** Hands the result to the callback on the main thread. */
fun <T> postResult(result: Result<T>, callback: (Result<T>) -> Any?) {
    Handler(Looper.getMainLooper()).post { callback(result) }
}
