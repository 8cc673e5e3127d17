/*
 * Callback that takes one nullable value, where kind picks the role. Kind 0 reads a deactivation
 * error and either navigates or reports it to a parent listener, and then restores content and
 * clears the error event. Any other kind treats the value as the selected PacketDigest and writes
 * the explanation text from its first product title.
 */
package com.belmenix.playnow.ui.drabevo.decrease.points

import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.ui.common.purchase.packet.DeactivatePacketFailureException
import app.livedata.setValueOnMainThread

internal class DecreaseExplanationCallbacks(
    private val fragment: DrabeVoDecreaseExplanationFragment,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(param1: Any?) {
        when (kind) {
            // Deactivation error handler
            0 -> (param1 as Throwable?)?.let {
                val data = (it as RetrofitException).errorBody?.let { body -> String(body, Charsets.UTF_8) }
                // With no error body, nothing is navigated or reported, but content is still shown
                // and the error event is still cleared below.
                if (data != null) {
                    // Matching is by substring against the text of a string resource, so the
                    // server body must contain that text exactly.
                    if (data.contains(fragment.getString(R.string.drabevo_deactivation_packet_already_off))) {
                        fragment.navigator?.let { navigator ->
                            navigator.navigateTo(navigator.deactivatePacketsFragment.value)
                        }
                    } else if (data.contains(fragment.getString(R.string.drabevo_deactivation_packet_not_found))) {
                        // The raw body text travels inside DeactivatePacketFailureException to the
                        // first listener found among the parents.
                        fragment.findListenerInParents()?.onDrabeVoDeactivatePacketFailure(
                            DeactivatePacketFailureException(
                                data
                            )
                        )
                    } else {
                        fragment.findListenerInParents()?.onDrabeVoDeactivatePacketFailure(
                            DeactivatePacketFailureException(
                                data
                            )
                        )
                    }
                }
                fragment.progressHelper?.showContent()
                // The event is reset to null only after the error has been handled.
                fragment.viewModel.errorEvent.setValueOnMainThread(null)
            }
            // Selected packet observer: fills in the explanation text
            else -> {
                // The binding is asserted non-null, so this branch throws if it runs while the
                // fragment has no binding.
                val binding = fragment.binding!!
                // A null packet, an empty product list or a missing title all yield a null title,
                // which is still passed as the format argument.
                val title = (param1 as PacketDigest?)?.products?.firstOrNull()?.title?.lowercase()
                (binding.explanationText as TextView).text =
                    HtmlCompat.fromHtml(fragment.getString(2131951753, title), 0)
            }
        }
    }
}
