package com.belmenix.playnow.ui.account.account.youraccount.settings.report_bug

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.binding.AgreementsScreenBinding
import com.belmenix.playnow.R

/** The report form of agreements_screen's preferences section: four fields and their hints. */
class ReportBugForm(root: View) {
    /** The e-mail. */
    val emailInput: EditText = root.findViewById(R.id.input_field)
    /** The message. */
    val messageInput: EditText = root.findViewById(R.id.footer_view)
    /** The name. */
    val nameInput: EditText = root.findViewById(R.id.first_view)
    /** The product code. */
    val productCodeInput: EditText = root.findViewById(R.id.product_code_input)
    val emailHint: TextView = root.findViewById(R.id.email_hint_view)
    val messageHint: TextView = root.findViewById(R.id.message_hint_view)
    val nameHint: TextView = root.findViewById(R.id.name_hint_view)
}

val AgreementsScreenBinding.reportBugForm: ReportBugForm
    get() = ReportBugForm(preferences.rootView)
