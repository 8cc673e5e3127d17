/*
 * Full-screen dialog that shows the agreements screen and passes accept or decline taps to its
 * caller through onAccept and onDecline. onCreateView inflates the layout, checks that each
 * required child exists and stores an AgreementsScreenBinding. onViewCreated then attaches an
 * AgreementsButtonListener to each button. Those listeners read the binding back, so the binding
 * is only valid between onCreateView and onDestroyView. The caller sets the callbacks, and a null
 * callback is skipped.
 */
package com.belmenix.playnow.ui.agreements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import com.belmenix.playnow.R
import app.binding.AgreementsScreenBinding
import app.binding.FrameBinding

class AgreementsDialogFragment : DialogFragment() {
  var onAccept: (() -> Unit)? = null
  var onDecline: (() -> Unit)? = null
  /**
   * Null outside the view's lifetime. Every access here uses !!, so touching it after
   * onDestroyView throws.
   */
  var binding: AgreementsScreenBinding? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.FullscreenDialogThemeLight)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(2131558512, container, false)
    // Every required child must exist, otherwise the id of the first missing one is reported
    var missingId = 2131362121
    if (ViewBindings.findChildViewById<LinearLayout>(view, 2131362121) != null) {
      missingId = 2131362122
      val acceptButton = ViewBindings.findChildViewById<Button>(view, 2131362122)
      if (acceptButton != null) {
        missingId = 2131362123
        if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131362123) != null) {
          missingId = 2131362124
          val declineButton = ViewBindings.findChildViewById<Button>(view, 2131362124)
          if (declineButton != null) {
            missingId = 2131362125
            if (ViewBindings.findChildViewById<TextView>(view, 2131362125) != null) {
              missingId = 2131362126
              if (ViewBindings.findChildViewById<TextView>(view, 2131362126) != null) {
                missingId = 2131362374
                val progressView = ViewBindings.findChildViewById<View>(view, 2131362374)
                if (progressView != null) {
                  // The progress view must be a FrameLayout. It serves as both the root and the
                  // progress circle of its nested binding.
                  val progressCircle = progressView as FrameLayout
                  val progressBinding = FrameBinding(progressCircle, progressCircle, 3)
                  val root = view as RelativeLayout
                  binding = AgreementsScreenBinding(root, acceptButton, declineButton, progressBinding, 4)
                  return root
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a check fails. missingId then holds the id of the first child that was not
    // found; for example, if the accept button is absent, it still holds that button's id.
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: $resourceName")
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    setupButtons()
  }

  fun setupButtons() {
    binding!!.acceptButton.setOnClickListener(AgreementsButtonListener(this, 0))
    binding!!.declineButton.setOnClickListener(AgreementsButtonListener(this, 1))
  }

  companion object
}
