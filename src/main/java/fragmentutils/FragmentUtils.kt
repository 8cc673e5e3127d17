package fragmentutils

import androidx.fragment.app.Fragment
import fragments.runOnActivityUi

/** Reports this result's failure to [reporter] (app.multi.completeResult). */
fun Result<*>.completeResult(reporter: errors.ErrorReporter) = app.multi.completeResult(this, reporter)

/** Runs [action] on the UI thread of the fragment's activity; nothing happens once it is detached. */
fun Fragment.runOnUiThread(action: () -> Any?) = runOnActivityUi { action() }

/** The fragment's ancestors, the nearest first. */
fun Fragment.parentFragments(): Sequence<Fragment> = generateSequence(parentFragment) { it.parentFragment }
