/*
 * Shows a confirmation screen for buying one product on one schedule and sends the payment request
 * when the user confirms. onCreateView builds the binding, onViewCreated wires the cancel and
 * confirm buttons, and onDestroyView clears the binding, so the button handlers rely on running
 * between those calls. Confirming starts InternetPollingService in the foreground and swaps the
 * confirmation content for a loading indicator. Whatever the outcome, the purchase result stops
 * that service and is passed to listener. Cancelling stops the service and pops the back stack.
 */
package com.belmenix.playnow.ui.common.purchase.product

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import bindings.ProductPurchaseConfirmationBinding
import coil.network.d_2
import com.bumptech.glide.c_2
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.InternetPollingService
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.payment.dto.CreatePaymentRequest
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import views.ViewLookup

class ProductPurchaseConfirmationFragment : Fragment() {

    /**
     * Receives the purchase Result, either after the request finishes or at once when no
     * subscriber is logged in; while null, the result is dropped.
     */
    var listener: ((Any?) -> Unit)? = null
    /**
     * Alias of listener: reads and writes go straight to that field.
     */
    var onResult: ((Any?) -> Unit)?
        get() = listener
        set(value) { listener = value }
    internal var binding: ProductPurchaseConfirmationBinding? = null
    internal val viewModel: ProductPurchaseViewModel by viewModel()
    private var productId: Long by d_2(11)
    private var scheduleId: Long by c_2(11)
    /**
     * Read once when the fragment is constructed, so a later login or logout does not change the
     * phone number shown.
     */
    private val subscriber: Subscriber? = inject<PlayNowApi>().value.subscriber.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching to the container; the root is returned only after every child
        // lookup below succeeds.
        val view = inflater.inflate(2131558535, container, false)

        // Every child view is required; the first missing one is reported by its id.
        var missingId = 2131361951
        val firstLayout = ViewLookup.findChildViewById(view, 2131361951) as LinearLayout?
        if (firstLayout != null) {
            missingId = 2131362090
            val secondLayout = ViewLookup.findChildViewById(view, 2131362090) as LinearLayout?
            if (secondLayout != null) {
                missingId = 2131362562
                val thirdLayout = ViewLookup.findChildViewById(view, 2131362562) as LinearLayout?
                if (thirdLayout != null) {
                    missingId = 2131362816
                    val firstText = ViewLookup.findChildViewById(view, 2131362816) as TextView?
                    if (firstText != null) {
                        missingId = 2131362975
                        val secondText = ViewLookup.findChildViewById(view, 2131362975) as TextView?
                        if (secondText != null) {
                            // The root is cast to LinearLayout, so a layout with another root type
                            // throws ClassCastException here.
                            val root = view as LinearLayout
                            binding = ProductPurchaseConfirmationBinding(
                                root,
                                firstLayout,
                                secondLayout,
                                thirdLayout,
                                firstText,
                                secondText
                            )
                            return root
                        }
                    }
                }
            }
        }
        // missingId holds the id of the first lookup that returned null, because each id is
        // assigned just before its own lookup.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here until onCreateView runs again, each binding!! in this class throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Resets to the confirmation state each time the view is created, for example when
        // returning from the back stack.
        binding!!.confirmationContent.visibility = View.VISIBLE
        binding!!.loadingIndicatorContent.visibility = View.GONE
        // A null subscriber leaves the phone field empty.
        val number = subscriber?.msisdn
        binding!!.phoneNumberText.text = number
        binding!!.cancelButton.setOnClickListener {
            val context = requireContext()
            // Stops the polling service in case an earlier confirm started it.
            context.stopService(Intent(context, InternetPollingService::class.java))
            parentFragmentManager.popBackStack()
        }
        binding!!.confirmButton.setOnClickListener {
            val context = requireContext()
            val message = requireContext().getString(R.string.progress_processing_payment)
            // Started before the request so polling runs while the payment is pending; onResult
            // stops it again on both outcomes.
            context.startForegroundService(Intent(
                context, InternetPollingService::class.java
            ).apply { putExtra("extra_notification_title", message) })

            binding!!.loadingIndicatorContent.visibility = View.VISIBLE
            binding!!.confirmationContent.visibility = View.GONE

            AppLogger.d(
                "n7.ProductPurchaseConfirmationF",
                "Create payment request for purchase product -> " +
                        "phone number: ${binding!!.phoneNumberText.text}," +
                        "  email: ${viewModel.email.value}" +
                        ", productId : $productId, scheduleId: $scheduleId",
                null
            )

            // The phone number is read back from the text field, so the request carries what the
            // user saw.
            val request = CreatePaymentRequest(
                binding!!.phoneNumberText.text.toString(),
                viewModel.email.value,
                productId,
                scheduleId
            )

            // Shared by both branches below: polling stops first, then the result goes to
            // listener.
            val onResult: (Result<*>) -> Unit = { result ->
                context.stopService(Intent(context, InternetPollingService::class.java))
                listener?.invoke(result)
            }

            // A purchase needs a logged-in subscriber; otherwise fail right away.
            val api = viewModel.api
            if (api.subscriber.value == null) {
                // Runs synchronously, so the service started above is stopped within the same
                // click.
                onResult(Result.failure<Any>(NotLoggedInException()))
            } else {
                // Stored on the view model so the pending call stays reachable after this handler
                // returns.
                viewModel.purchaseCall = api.purchaseProductBackchannel(request, onResult)
            }
        }
    }

    companion object {
        /**
         * Sets the product and schedule ids that the confirm button later sends, right after
         * construction.
         */
        fun newInstance(productId: Long, scheduleId: Long) = ProductPurchaseConfirmationFragment().apply {
            this.productId = productId
            this.scheduleId = scheduleId
        }
    }
}
