package com.belmenix.playnow.ui.agreements

import android.view.View

/** Hides the progress of [fragment]'s submission when the submission failed (a non-null error). */
class DaiDialogObserver(private val progressCircle: View, private val fragment: DaiBaseDialogFragment) : (Any?) -> Unit {
    override fun invoke(error: Any?) {
        if (error != null && fragment.view != null) progressCircle.visibility = View.GONE
    }
}
