package epg

import androidx.fragment.app.Fragment

/** Whether a screen is the one its tab shows now: resumed and not hidden. */
object BEpg {
    fun isEnabled(fragment: Fragment): Boolean = fragment.isResumed && !fragment.isHidden
}
