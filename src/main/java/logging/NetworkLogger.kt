package logging

import android.util.Log
import app.multi.LogSink

/** Writes network log lines to logcat. */
class NetworkLogger : LogSink {
    override fun log(message: String) {
        Log.d("n7.Network", message)
    }
}
