/*
 * Handles taps on the agreements dialog's buttons, using the dialog's binding and callbacks;
 * declining dismisses the dialog before it runs onDecline.
 */
package com.belmenix.playnow.ui.agreements

import android.view.View

// action 0 accepts the agreements, any other value declines them
class AgreementsButtonListener(
  private val dialog: AgreementsDialogFragment,
  private val action: Int
) : View.OnClickListener {

  override fun onClick(v: View) {
    when (action) {
      0 -> {
        dialog.let {
          it.binding!!.layoutProgressCircle.progressCircle.apply {
            visibility = View.VISIBLE
          }
          // Removing both listeners stops later taps from running onAccept or onDecline again
          // while the progress circle is showing.
          it.binding!!.acceptButton.setOnClickListener(null)
          it.binding!!.declineButton.setOnClickListener(null)
          it.onAccept?.invoke()
        }
      }
      else -> {
        dialog.dismiss()
        dialog.onDecline?.invoke()
      }
    }
  }
}
