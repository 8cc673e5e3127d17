package app.cache.holder

import androidx.fragment.app.Fragment
import app.multi.MiscUtils

object ViewFinder {
    /** The fragment's parents, nearest first, then its activity. */
    @JvmStatic
    fun parentChain(fragment: Fragment): Sequence<Any> = MiscUtils.parentChain(fragment)
}
