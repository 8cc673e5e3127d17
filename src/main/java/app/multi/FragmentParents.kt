package app.multi

import androidx.fragment.app.Fragment

/** The fragment's parents, nearest first, then its activity (MiscUtils' parent chain). */
fun Fragment.iterateParents(): Sequence<Any> = MiscUtils.parentChain(this)

/** The same parent chain, as a plain function. */
fun fragmentHierarchy(fragment: Fragment): Sequence<Any> = MiscUtils.parentChain(fragment)

/** Reports the result's failure (null for a success) to the error reporter. */
fun completeResult(result: Result<*>, reporter: errors.ErrorReporter) {
    reporter.report(result.exceptionOrNull())
}


/** The fragment's parents, nearest first, then its activity. */
fun Fragment.parentChain(): Sequence<Any> = MiscUtils.parentChain(this)

/** The fragment's parents, nearest first, then its activity. */
val Fragment.mergedParentChain: Sequence<Any> get() = MiscUtils.parentChain(this)

/** The fragment's parents, nearest first, then its activity, as a plain function. */
@JvmName("parentChainOf")
fun parentChain(fragment: Fragment): Sequence<Any> = MiscUtils.parentChain(fragment)
