package com.belmenix.playnow.ui.drabevo.increase.packets

import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.multi.MiscUtils
import com.belmenix.playnow.R
import drabevo.DrabeVoPacketsHost

/** The navigation actions of DrabeVoPointsPacketsFragment (the form navigation's Safe Args generate). */
class DrabeVoPointsPacketsFragmentDirections private constructor() {
    companion object {
        fun actionDrabeVoPointsPacketsDestToDrabeVoYourCoursesDest(): NavDirections =
            ActionOnlyNavDirections(R.id.action_drabe_vo_points_packets_dest_to_drabe_vo_your_courses_dest)
    }
}

fun Fragment.requireStringOrNull(id: Int): String? = context?.getString(id)

/** Whether this screen is the one shown now. */
fun Fragment.isAt(destinationId: Int): Boolean = isResumed

fun Fragment.goTo(directions: NavDirections) = findNavController().navigate(directions)

/** Steps back in the candy shop's points screen (nothing when this list is its first screen). */
fun DrabeVoPointsPacketsFragment.back() {
    MiscUtils.parentChain(this).filterIsInstance<DrabeVoPacketsHost>().firstOrNull()?.onBackPressed()
}

/** Shows [message], then steps back. */
fun DrabeVoPointsPacketsFragment.goBack(message: String?) {
    context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    back()
}
