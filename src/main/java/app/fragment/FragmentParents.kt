package app.fragment

import androidx.fragment.app.Fragment
import app.multi.MiscUtils

/** The fragment's parents, nearest first, then its activity. */
fun Fragment.parentChain(): Sequence<Any> = MiscUtils.parentChain(this)
