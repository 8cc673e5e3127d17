package fragments

import androidx.fragment.app.Fragment
import app.multi.MiscUtils

/** The fragment's parents, nearest first, then its activity. */
fun Fragment.ancestors(): Sequence<Any> = MiscUtils.parentChain(this)

/** The same parent chain, as a plain function. */
fun parentChain(fragment: Fragment): Sequence<Any> = MiscUtils.parentChain(fragment)
