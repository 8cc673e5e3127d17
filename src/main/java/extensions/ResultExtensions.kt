package extensions

import androidx.fragment.app.Fragment
import fragments.runOnActivityUi as runOnActivityUiThread

/** Reports this result's failure to [reporter] (app.multi.completeResult). */
fun Result<*>.completeResult(reporter: errors.ErrorReporter) = app.multi.completeResult(this, reporter)

/** Runs [action] on the UI thread of the fragment's activity (fragments.runOnActivityUi). */
fun Fragment.runOnActivityUi(action: () -> Unit) = runOnActivityUiThread(action)
