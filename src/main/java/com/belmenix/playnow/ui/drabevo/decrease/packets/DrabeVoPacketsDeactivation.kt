/*
 * Builds the decrease error screen's view, keeps a binding that holds the close button, and
 * forwards close taps to onDismissed.
 */
package com.belmenix.playnow.ui.drabevo.decrease.packets

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import databinding.SlaBinding

/**
 * The candy shop's decrease error screen, with a close button whose tap is reported through
 * onDismissed. It reports no screen measurement parameters.
 */
class DrabeVoPacketsDeactivation : Fragment(), ScreenMeasurable {
  var binding: SlaBinding? = null
  var onDismissed: (() -> Unit)? = null

  override fun getScreenMeasurementParams(): Map<String, String> = emptyMap()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
      // Each required child is looked up in turn, and missingId advances just before the next
      // lookup, so a failure reports the first absent view. Only the close button is kept in the
      // binding.
      val view = inflater.inflate(2131558497, container, false)
      // Every required child must exist, otherwise the id of the first missing one is reported
      var missingId = 2131362073
      val closeButton = ViewBindings.findChildViewById<TextView>(view, 2131362073)
      if (closeButton != null) {
        missingId = 2131362151
        if (ViewBindings.findChildViewById<TextView>(view, 2131362151) != null) {
          missingId = 2131362438
          if (ViewBindings.findChildViewById<TextView>(view, 2131362438) != null) {
            missingId = 2131362542
            if (ViewBindings.findChildViewById<ImageView>(view, 2131362542) != null) {
              missingId = 2131362956
              if (ViewBindings.findChildViewById<TextView>(view, 2131362956) != null) {
                val root = view as RelativeLayout
                binding = SlaBinding(3, root, closeButton)
                return root
              }
            }
          }
        }
      }
      // This is thrown from onCreateView, so a layout that lacks any of the five checked children
      // fails while the view is being created.
      val resourceName = view.resources.getResourceName(missingId)
      throw NullPointerException("Missing required view with ID: $resourceName")
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Cleared so the binding does not outlive the view. onViewCreated dereferences it with !!, so
    // onCreateView must have set it first.
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // If onDismissed is null, the tap does nothing.
    binding!!.closeButton.setOnClickListener {
      onDismissed?.invoke()
    }
  }

  companion object
}
