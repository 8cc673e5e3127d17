package app.profile

import androidx.fragment.app.Fragment
import app.multi.MiscUtils

/** The confirm dialog's texts and action under the names the profile form sets them by. */
fun ConfirmDialogFragment.setTitle(value: String) { title = value }
fun ConfirmDialogFragment.setDescription(value: String) { description = value }
fun ConfirmDialogFragment.setMessage(value: String) { message = value }
/** Whether the confirm button carries a text of its own; the form's reset and delete dialogs are confirmed with it, so it shows. */
var ConfirmDialogFragment.customPositiveTextVisible: Boolean
    get() = confirmText.isNotEmpty()
    set(value) { confirmVisible = true; if (!value) confirmText = "" }
var ConfirmDialogFragment.callback: (() -> Unit)?
    get() = onPositive
    set(value) { onPositive = value }

/** Runs [action] on the UI thread of [fragment]'s activity. */
fun MiscUtils.Companion.runForFragment(fragment: Fragment, action: () -> Unit) = runOnActivityUi(fragment, action)
