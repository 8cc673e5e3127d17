package extensions

import androidx.fragment.app.Fragment
import app.multi.MiscUtils

/** The fragment's parents, nearest first, then its activity. */
fun hostChain(fragment: Fragment): Sequence<Any> = MiscUtils.parentChain(fragment)

/** Runs [block] now if [fragment] has its view; without a view nothing runs. */
fun runWithView(fragment: Fragment, block: () -> Unit) {
    if (fragment.view != null) block()
}

/** Posts [block] to [fragment]'s view; it runs only if the view is still there then. */
fun postWithView(fragment: Fragment, block: () -> Unit) {
    fragment.view?.post { runWithView(fragment, block) }
}
