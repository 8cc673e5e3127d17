/*
 * Confirmation step for activating a packet. The layout is bound by hand into a TabPagerBinding:
 * its tabs part holds the confirm and cancel views and the subscriber's msisdn, and its pager part
 * is a progress view. onViewCreated shows the confirmation, hides the progress view and attaches
 * ActivePacketConfirmationClickListener in modes 1 and 0. onActivationResult stops
 * InternetPollingService on the UI thread, then passes success to onConfirm, or reports the error
 * and shows the confirmation again. onConfirm, onBack and confirmId must be set from outside
 * before the listeners use them.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.binding.AgreementsScreenBinding
import bindings.ProgressBinding
import app.binding.TabPagerBinding
import com.bumptech.glide.c_2
import com.bumptech.glide.load.data.k_2
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.ViewFinder

class ActivePacketConfirmationFragment : Fragment() {

    /**
     * Koin view model scoped to this fragment.
     */
    internal val viewModel: ActivePacketViewModel by viewModel()

    var packetId: Long by c_2(10)

    var email: String? by k_2(10)

    internal var binding: TabPagerBinding? = null

    var onConfirm: ((Boolean) -> Unit)? = null

    /** The activation's confirmation id and the way back to the details step, set by the activation dialog. */
    var confirmId: String = ""
    var onBack: (() -> Unit)? = null

    /**
     * Read once when the fragment is constructed; the field keeps whatever subscriber was current
     * then, possibly null.
     */
    private val subscriber: Subscriber? = inject<PlayNowApi>().value.subscriber.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Binds the layout by hand, failing with the resource name of the first missing view
        val view = inflater.inflate(R.layout.agreements_dialog, container, false)
        // The header and the progress view are looked up in the root; their children are looked up
        // inside them.
        val header = ViewFinder.findChildViewById(view, 2131362090)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362090))
        val confirmLayout = ViewFinder.findChildViewById(header, 2131361951) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + header.resources.getResourceName(2131361951))
        val cancelText = ViewFinder.findChildViewById(header, 2131362089) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + header.resources.getResourceName(2131362089))
        val phoneText = ViewFinder.findChildViewById(header, 2131362814) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + header.resources.getResourceName(2131362814))
        // The header becomes the root of the tabs binding, with the confirm row, cancel text and
        // phone text as its views.
        val tabs = AgreementsScreenBinding(header as LinearLayout, confirmLayout, cancelText, phoneText, 11)
        val progress = ViewFinder.findChildViewById(view, 2131362562)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362562))
        // These two progress children are only checked for presence; neither is kept.
        if (ViewFinder.findChildViewById(progress, 2131362438) as TextView? == null) {
            throw NullPointerException("Missing required view with ID: " + progress.resources.getResourceName(2131362438))
        }
        if (ViewFinder.findChildViewById(progress, 2131362875) as ProgressBar? == null) {
            throw NullPointerException("Missing required view with ID: " + progress.resources.getResourceName(2131362875))
        }
        val pager = ProgressBinding(progress as LinearLayout, 1)
        val root = view as LinearLayout
        // Assigned before returning, so onViewCreated can rely on binding!!.
        binding = TabPagerBinding(root, tabs, pager, 1)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views; onActivationResult uses binding?. so a result
        // that arrives after this skips the UI reset.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Starts with the confirmation visible and the progress hidden; a null subscriber leaves
        // the phone text empty.
        with(binding!!) {
            ((tabs as AgreementsScreenBinding).root as LinearLayout).visibility = View.VISIBLE
        
            (pager as ProgressBinding).rootLayout.visibility = View.GONE
        
            ((tabs as AgreementsScreenBinding).input as TextView).text = subscriber?.msisdn
        
            // Confirm starts the activation (the caller's onConfirm gets its success); cancel goes back.
            ((tabs as AgreementsScreenBinding).container as LinearLayout).setOnClickListener(ActivePacketConfirmationClickListener(this@ActivePacketConfirmationFragment, 1))
        
            ((tabs as AgreementsScreenBinding).action as TextView).setOnClickListener(ActivePacketConfirmationClickListener(this@ActivePacketConfirmationFragment, 0))
        }
    }

    /**
     * The activation's outcome, from the polling thread. The polling service stops; success goes to
     * onConfirm, a failure is reported and the confirmation is shown again.
     */
    internal fun onActivationResult(result: Result<*>) = activity?.runOnUiThread {
        // With no context attached, the service is not stopped, but the result is still handled.
        context?.let { it.stopService(android.content.Intent(it, com.belmenix.playnow.InternetPollingService::class.java)) }
        // A failure with no binding does nothing further; if activity is null, none of this block
        // runs.
        if (result.isSuccess) onConfirm?.invoke(true)
        else binding?.let {
            // The error, which may be null, goes only to the first ErrorReporter in the parent
            // chain; if there is none, it is dropped.
            app.multi.MiscUtils.parentChain(this).filterIsInstance<errors.ErrorReporter>().firstOrNull()?.reportError(result.exceptionOrNull())
            (it.tabs as AgreementsScreenBinding).root.visibility = View.VISIBLE
            (it.pager as ProgressBinding).rootLayout.visibility = View.GONE
        }
    }

    companion object
}
