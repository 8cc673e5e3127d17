package com.belmenix.playnow.ui.rate

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A question dialog with up to three answers: used to ask whether to continue playback from the
 * saved position or start from the beginning, and for the rate-the-app prompts. Each answer's
 * handler gets the dialog and decides itself whether to dismiss it.
 */
class PlaybackContinuationDialog : DialogFragment() {

    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var positive: Pair<CharSequence, (DialogFragment) -> Unit>? = null
    private var negative: Pair<CharSequence, (DialogFragment) -> Unit>? = null
    private var neutral: ((DialogFragment) -> Unit)? = null
    private var onDismiss: ((DialogFragment) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The texts and answer handlers live only in this instance, so keep it across configuration changes.
        @Suppress("DEPRECATION")
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
        positive?.let { (text, handler) -> builder.setPositiveButton(text) { _, _ -> handler(this) } }
        negative?.let { (text, handler) -> builder.setNegativeButton(text) { _, _ -> handler(this) } }
        neutral?.let { handler -> builder.setNeutralButton(android.R.string.cancel) { _, _ -> handler(this) } }
        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke(this)
    }

    class Builder {
        private val dialog = PlaybackContinuationDialog()

        fun setTitle(title: CharSequence?) = apply { dialog.title = title }

        /** The product's title heads the continue-playback question. */
        fun setProductTitle(title: CharSequence?) = setTitle(title)

        fun setMessage(message: CharSequence?) = apply { dialog.message = message }

        fun setPositiveButton(text: CharSequence, handler: (DialogFragment) -> Unit) =
            apply { dialog.positive = text to handler }

        fun setNegativeButton(text: CharSequence, handler: (DialogFragment) -> Unit) =
            apply { dialog.negative = text to handler }

        fun setNeutralButton(handler: (DialogFragment) -> Unit) = apply { dialog.neutral = handler }

        /** Continue from the saved position. */
        fun setGoFurther(text: CharSequence, handler: (DialogFragment) -> Unit) = setPositiveButton(text, handler)

        /** Start again from the beginning. */
        fun setFromBeginning(text: CharSequence, handler: (DialogFragment) -> Unit) = setNegativeButton(text, handler)

        fun setOnDismissListener(handler: (DialogFragment) -> Unit) = apply { dialog.onDismiss = handler }

        fun setCancelable(cancelable: Boolean) = apply { dialog.isCancelable = cancelable }

        fun build(): PlaybackContinuationDialog = dialog
    }
}
