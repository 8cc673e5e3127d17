package extensions

import androidx.fragment.app.Fragment
import app.multi.MiscUtils

/** The fragment's parents, nearest first, then its activity. */
val Fragment.parents: Sequence<Any> get() = MiscUtils.parentChain(this)
