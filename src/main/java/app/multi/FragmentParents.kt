package app.multi

import androidx.fragment.app.Fragment

/** The fragment's parents, nearest first, then its activity (MiscUtils' parent chain). */
fun Fragment.iterateParents(): Sequence<Any> = MiscUtils.parentChain(this)
