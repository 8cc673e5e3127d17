package app.profile

import androidx.fragment.app.Fragment
import app.multi.MiscUtils

/** The confirm dialog's texts and action under the names the profile form sets them by. */
fun ConfirmDialogFragment.setTitle(value: String) { title = value }
fun ConfirmDialogFragment.setDescription(value: String) { description = value }
fun ConfirmDialogFragment.setMessage(value: String) { message = value }
var ConfirmDialogFragment.customPositiveTextVisible: Boolean
    get() = confirmVisible
    set(value) { confirmVisible = value }
var ConfirmDialogFragment.callback: (() -> Unit)?
    get() = onPositive
    set(value) { onPositive = value }

/** Runs [action] on the UI thread of [fragment]'s activity. */
fun MiscUtils.Companion.runForFragment(fragment: Fragment, action: () -> Unit) = runOnActivityUi(fragment, action)
