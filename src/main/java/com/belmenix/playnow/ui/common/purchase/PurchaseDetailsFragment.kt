/*
 * Base fragment for purchase screens that inflates toolbar_header into a binding, then reloads the
 * subclass's PurchaseViewModel and observes its email state. When a subscriber exists and nothing
 * is loading or submitted, it also starts an email fetch. The account line, detail label and
 * action button text depend on the subscriber's msisdn, on points billing and on whether the view
 * model is an ActivePacketViewModel or a ProductPurchaseViewModel. Activity results go to the
 * FragmentLauncher field and permission results to the PermissionRequester field. The binding
 * exists only between onCreateView and onDestroyView, so each binding!! access must fall inside
 * that window.
 */
package com.belmenix.playnow.ui.common.purchase

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.ui.account.account.yourcontent.rental.FunctionObserver
import com.belmenix.playnow.ui.common.purchase.packet.ActivePacketViewModel
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseViewModel
import databinding.PurchaseDetailsBinding as ToolbarHeaderBinding
import org.koin.android.ext.android.getKoinScope
import storage.ClockListener
import app.fragmentresult.ActivityResult
import app.fragmentresult.FragmentLauncher
import permissions.PermissionRequester as PermissionHelper
import views.ViewFinder
import kotlin.LazyThreadSafetyMode

abstract class PurchaseDetailsFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    var binding: ToolbarHeaderBinding? = null

    /**
     * Holds the request-code callbacks that onActivityResult consumes, and is passed to
     * EmailResolver.
     */
    val activityResultHelper = FragmentLauncher(this)
    val permissionHelper = PermissionHelper(this)

    abstract val viewModel: PurchaseViewModel

    fun getPurchaseViewModel(): PurchaseViewModel = viewModel

    /**
     * Looked up in the fragment's Koin scope on first access and then cached; SYNCHRONIZED means
     * only one lookup happens across threads.
     */
    val api = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get(PlayNowApi::class, null, null) as PlayNowApi
    }

    var onCancel: (() -> Unit)? = null
    var onRetry: (() -> Unit)? = null
    var onContinue: (() -> Unit)? = null

    /**
     * Evaluated once, when the fragment is constructed, which forces the api lookup at that time;
     * false when no subscriber is present.
     */
    val isPointsBilling = api.value.subscriber.value?.playBillingType == Subscriber.PlayBillingType.POINTS

    final override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        val launcher = activityResultHelper
        // Removing the callback before invoking it means each request code fires at most once; an
        // unknown code yields null and is ignored.
        val callback = launcher.callbacks.remove(requestCode)
        callback?.invoke(ActivityResult(data, resultCode))
        launcher.requestCodes.ids.remove(requestCode)
    }

    final override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.toolbar_header, container, false)
        // Throws for the first required child view that is missing
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Title, footer and side fragment are only checked for presence and are not kept in the
        // binding.
        ViewFinder.findChildViewById<TextView>(view, R.id.title_view) ?: missing(R.id.title_view)
        ViewFinder.findChildViewById<TextView>(view, R.id.footer_view) ?: missing(R.id.footer_view)
        val primaryText = ViewFinder.findChildViewById<TextView>(view, R.id.primary_text)
            ?: missing(R.id.primary_text)
        val secondaryText = ViewFinder.findChildViewById<TextView>(view, R.id.secondary_text)
            ?: missing(R.id.secondary_text)
        ViewFinder.findChildViewById<LinearLayout>(view, R.id.side_fragment) ?: missing(R.id.side_fragment)
        val detailView = ViewFinder.findChildViewById<TextView>(view, R.id.detail_view)
            ?: missing(R.id.detail_view)
        val detailViewTime = ViewFinder.findChildViewById<View>(view, R.id.detail_view_time)
            ?: missing(R.id.detail_view_time)
        val detailViewTitle = ViewFinder.findChildViewById<TextView>(view, R.id.detail_view_title)
            ?: missing(R.id.detail_view_title)
        val sideMenu = ViewFinder.findChildViewById<TextView>(view, R.id.side_menu)
            ?: missing(R.id.side_menu)
        val bodyContainer = ViewFinder.findChildViewById<LinearLayout>(view, R.id.body_container)
            ?: missing(R.id.body_container)
        // The layout root must be a RelativeLayout, or this cast throws.
        binding = ToolbarHeaderBinding(view as RelativeLayout, primaryText, secondaryText, detailView,
            detailViewTime, detailViewTitle, sideMenu, bodyContainer)
        return view
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    final override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        // Handled entirely by the helper; super is not called.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        getPurchaseViewModel().run {

            // Runs on every view creation, before any observer is attached.
            reload()

            // Bound to viewLifecycleOwner, so updates stop when the view is destroyed.
            emailState.observe(viewLifecycleOwner, FunctionObserver(27,
                PurchaseResultHandler(this@PurchaseDetailsFragment, 0)))

            val subscriber = api.value.subscriber.value

            if (subscriber != null) {

                // Setting loading before fetch means a recreated view cannot start a second fetch
                // while one is pending or after submission.
                if (!(loading || submitted)) {

                    loading = true

                    // Uses the ClockListener registered under "purchaseRelatedEmail"; the result
                    // goes to handler variant 1.
                    fetch(account.resolve.EmailResolver(requireContext(), activityResultHelper,
                        this@PurchaseDetailsFragment.getKoinScope()
                            .get(ClockListener::class, org.koin.core.qualifier.StringQualifier("purchaseRelatedEmail"), null) as ClockListener<String>),
                        PurchaseResultHandler(this@PurchaseDetailsFragment, 1))
                }

            } else {

                // The social-login intro text set here is what updateActionText later compares
                // against.
                with(binding!!) {

                    primaryText.text = getString(R.string.introducing_social_login)
                }
            }
        }

        // Must run after primaryText may have been set above, since the label depends on it.
        updateActionText()

        with(binding!!) {

            // Only numbers longer than 8 characters are shown
            sideMenu.text = api.value.subscriber.value?.msisdn?.takeIf { it.length > 8 }?.run {
                // Here this is the msisdn: "0123456789" (10 characters) passes the filter, while
                // "12345678" (8) falls through to the undefined label. An ActivePacketViewModel
                // under points billing shows a fixed label instead of the number.
                if (isPointsBilling && getPurchaseViewModel() is ActivePacketViewModel) {
                    getString(R.string.buy_recurring_points_from)
                } else {
                    getString(R.string.point_account_format, this)
                }
            } ?: getString(R.string.point_account_undefined)

            val viewModel = getPurchaseViewModel()

            // An active packet gets the next-recurring text, with a points variant; a product
            // purchase gets buy-with-points; any other type keeps the layout's text.
            if (viewModel is ActivePacketViewModel) {

                if (isPointsBilling) {

                    (detailView as TextView).text = getString(R.string.time_to_next_recurring_points)

                } else {

                    (detailView as TextView).text = getString(R.string.time_to_next_recurring)
                }
            } else {

                if (viewModel is ProductPurchaseViewModel) {

                    (detailView as TextView).text = getString(R.string.buy_with_points)
                }
            }

            // One listener class serves all three views, told apart by index 0, 1 and 2.
            secondaryText.setOnClickListener(PurchaseClickListener(this@PurchaseDetailsFragment, 0))
            detailViewTitle.setOnClickListener(PurchaseClickListener(this@PurchaseDetailsFragment, 1))
            bodyContainer.setOnClickListener(PurchaseClickListener(this@PurchaseDetailsFragment, 2))

            // Only ever made visible here, so for other view models the layout's default
            // visibility stands.
            if (getPurchaseViewModel() is ActivePacketViewModel) detailViewTime.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the action label from the primary text: Cancel while the social-login intro is shown,
     * otherwise continue shopping; needs a live binding.
     */
    fun updateActionText() {

        with(binding!!) {

            if (primaryText.text == getString(R.string.introducing_social_login)) {

                secondaryText.text = getString(R.string.cancel)

            } else {

                secondaryText.text = getString(R.string.continue_shopping)
            }
        }
    }
}
