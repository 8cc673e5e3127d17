/*
 * Dialog fragment that shows a title and a message, with two buttons that both close it. The view
 * binding is created in onCreateView, used in onViewCreated and cleared in onDestroyView, so it is
 * non-null only between those calls. Set title and message before the view is created, because
 * they are copied into the views only once. On each resume, the window width is chosen from
 * resources, and the height wraps the content.
 */
package com.belmenix.playnow.ui.drabevo.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.CardListBinding

class DrabeVoMessageDialog() : DialogFragment() {
    var binding: CardListBinding? = null

    var title: String = ""

    var message: String = ""

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CardListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onResume() {
        super.onResume()

        val dialogWindow = dialog?.window
        // Width depends on a boolean resource qualifier
        val width = if (resources.getBoolean(2131034118)) resources.getDimensionPixelSize(2131166167)
        else resources.getDimensionPixelSize(2131166138)

        dialogWindow?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.titleText.text = title
        binding!!.messageText.text = message
        binding!!.confirmButton.setOnClickListener(DialogDismissClickListener(this, 0))
        // Variants 0 and 1 behave the same, so both buttons simply dismiss the dialog.
        binding!!.closeButton.setOnClickListener(DialogDismissClickListener(this, 1))
    }
}
