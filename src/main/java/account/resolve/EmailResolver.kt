/*
 * Supplies an e-mail address to a result callback. A stored address is delivered at once as a
 * success. Otherwise an e-mail picker activity is launched through the request handler's fragment,
 * with a CompositeCallback wrapping the caller's callback and this resolver.
 */
package account.resolve

import android.content.Context
import android.widget.Toast
import app.drabevo.CompositeCallback
import app.fragmentresult.ActivityRequestHandler
import app.fragmentresult.FragmentLauncher
import app.fragmentresult.iterator
import app.rating.SwitchedLambda
import com.belmenix.playnow.R
import intents.EmailPicker
import storage.ClockListener

class EmailResolver(
    private val context: Context,
    private val activityRequestHandler: ActivityRequestHandler,
    private val emailStorage: ClockListener<String>
) : Callback {

    /** Where the picked address is kept (the e-mail picker's result stores it here). */
    val emailCache: ClockListener<String> get() = emailStorage

    override fun onStateChanged(callback: (Result<String>) -> Any?) {
        val email = emailStorage.getData()
        if (email != null) {
            (callback as SwitchedLambda).invoke(Result.success(email))
        } else {
            kotlin.runCatching {
                val intent = EmailPicker.intent
                val requestCallback = CompositeCallback(4, callback as SwitchedLambda, this)
                val requestCode = (activityRequestHandler.requestCodes.iterator.next() as Number).toInt()
                // The callback is registered under the request code before the activity starts, so
                // the result for that code can be routed back to it.
                activityRequestHandler.callbacks.put(requestCode, requestCallback)
                (activityRequestHandler as FragmentLauncher).fragment.startActivityForResult(intent, requestCode, null)
            }.onFailure {
                // Any exception thrown inside the block lands here, for example when no activity
                // can handle the picker intent. The caller's callback is not invoked in this
                // branch.
                Toast.makeText(context, R.string.no_saved_email_address, Toast.LENGTH_LONG).show()
            }
        }
    }
}
