package hierarchy

import androidx.fragment.app.Fragment
import app.multi.MiscUtils

/** Every parent of the fragment, nearest first, then its activity. */
val Fragment.allAbove: Sequence<Any> get() = MiscUtils.parentChain(this)
