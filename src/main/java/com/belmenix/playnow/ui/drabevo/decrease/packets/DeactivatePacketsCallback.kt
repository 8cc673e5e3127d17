/*
 * Callback that the deactivate-packets fragment uses for three kinds of values, chosen by the
 * action given when it is built. Each branch reads the fragment's binding, so it must run while
 * the fragment's view exists.
 */
package com.belmenix.playnow.ui.drabevo.decrease.packets

import android.view.View
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.ui.common.purchase.packet.DeactivatePacketFailureException
import java.util.Locale
import app.livedata.setValueOnMainThread
import app.text.ContentFormatter

// action 0 handles a deactivation error, 1 the selected packet, any other value the button state
class DeactivatePacketsCallback(
  private val fragment: DrabeVoDeactivatePacketsFragment,
  private val action: Int,
) : (Any?) -> Unit {
  override fun invoke(item: Any?) {
    when (action) {
      0 -> {
        val error = item as Throwable?
        if (error != null) {
          // The error must be a RetrofitException or this cast throws. A missing error body skips
          // the message checks but still restores the content.
          val json = (error as RetrofitException).errorBody?.toString(Charsets.UTF_8)
          if (json != null) {
            // The body is matched by substring against resource strings. The can't-be-deactivated
            // case only reveals the info text; other bodies go to the error reporter.
            if (json.contains(
                fragment.getString(R.string.body_error_offer_can_t_be_deactivated)
              )) {
              fragment.binding!!.cantDecreaseYetInfo.visibility = View.VISIBLE
            } else if (json.contains(fragment.getString(R.string.body_error_packet_is_not_active))) {
              fragment.findErrorReporter()?.report(DeactivatePacketFailureException(json))
            } else {
              fragment.findErrorReporter()?.report(DeactivatePacketFailureException(json))
            }
          }
          fragment.loaderIndicator?.showContent()
          // Setting the result back to null means that a later delivery of that null fails the
          // null check and does nothing.
          fragment.viewModel().deactivateResult.setValueOnMainThread(null)
        }
      }
      1 -> {
        val digest = item as PacketDigest?
        fragment.binding!!.leftText.text =
          fragment.getString(
            R.string.you_currently_active_number_min,
            digest?.products?.firstOrNull()?.title?.lowercase(Locale.ROOT)
          )
        fragment.binding!!.cantDecreaseYetInfo.text =
          fragment.getString(
            2131951728,
            digest?.products?.firstOrNull()?.title?.lowercase(Locale.ROOT)
          )
      }
      else -> {
        // A null value is styled as enabled; only an explicit false disables the button.
        val enabled = item as Boolean?
        if (enabled == false) {
          ContentFormatter.applyDisabledStyle(fragment.binding!!.deactivatePointsButton)
        } else {
          ContentFormatter.applyEnabledStyle(fragment.binding!!.deactivatePointsButton)
        }
      }
    }
  }
}
