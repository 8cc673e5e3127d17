/*
 * Shows a fixed-width dialog for deactivating a packet. Touching outside the dialog does not close
 * it. onCreateView finds each child view by hand and stores a ProgressHeaderBinding. onViewCreated
 * runs after that: it subscribes the setters to LiveData from two shared view models and wires
 * click listeners to the nearest ErrorReporter. The binding is state shared by these steps and is
 * cleared in onDestroyView, so every setter reaches views only through binding?.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.binding.FrameBinding
import app.binding.ProgressHeaderBinding
import app.drabevo.DrabeVoViewModel
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.account.account.login.dialog.CrashTestClickListener
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import errors.ErrorReporter
import app.multi.MiscUtils
import views.ViewFinder

class DeactivatePacketDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558495, container, false)
        // every required child is looked up in turn; the first missing one is reported below
        var id = 2131362013
        // Any failed lookup leaves this labelled block early with id still holding the failing
        // lookup, so control falls through to the throw after the block.
        run bind@{
            val titleText = ViewFinder.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362073
            val image = ViewFinder.findChildViewById<ImageView>(view, id) ?: return@bind
            id = 2131362075
            val captionText = ViewFinder.findChildViewById<TextView>(view, id) ?: return@bind
            // The cast runs before the later lookups, so a root of another type throws
            // ClassCastException instead of the missing-view message.
            val root = view as RelativeLayout
            id = 2131362137
            val numberText = ViewFinder.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362151
            val detailsText = ViewFinder.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362323
            val headerLayout = ViewFinder.findChildViewById<RelativeLayout>(view, id) ?: return@bind
            id = 2131362364
            // This view is looked up as a plain View and then cast, so a non-FrameLayout throws
            // ClassCastException rather than taking the missing-view path.
            val contentFrame = (ViewFinder.findChildViewById<View>(view, id) ?: return@bind) as FrameLayout
            // onViewCreated later casts binding.content back to FrameBinding to reach this frame
            // and set its click listener.
            val content = FrameBinding(contentFrame, contentFrame, 1)
            id = 2131362438
            val labelOne = ViewFinder.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362560
            val loadingView = ViewFinder.findChildViewById<ProgressBar>(view, id) ?: return@bind
            id = 2131362780
            val primaryIcon = ViewFinder.findChildViewById<ImageView>(view, id) ?: return@bind
            id = 2131362785
            val secondaryIcon = ViewFinder.findChildViewById<ImageView>(view, id) ?: return@bind
            id = 2131362956
            val footerText = ViewFinder.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131362957
            val footerLayout = ViewFinder.findChildViewById<RelativeLayout>(view, id) ?: return@bind
            id = 2131362959
            // The result is not kept; the lookup only makes this view's absence fail the dialog.
            ViewFinder.findChildViewById<TextView>(view, id) ?: return@bind
            id = 2131363206
            ViewFinder.findChildViewById<ImageView>(view, id) ?: return@bind
            // The binding is assigned only after every lookup has succeeded, so it is never partly
            // built.
            binding = ProgressHeaderBinding(
                root, titleText, image, captionText, numberText, detailsText, headerLayout, content,
                labelOne, loadingView, primaryIcon, secondaryIcon, footerText, footerLayout
            )
            // Returning here is the only way past the throw below.
            return root
        }
        // getResourceName turns the integer id into its package:type/name form, so the message
        // names the missing view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Calls the deactivation view model's callback with true, if one is set, each time the
        // view is torn down, including configuration changes.
        deactivateViewModel.onDeactivated?.invoke(true)
        // Later calls to the setters do nothing, because each of them reads the binding through
        // binding?.
        binding = null
    }

    var wasShown = false
    internal var binding: ProgressHeaderBinding? = null
    /**
     * sharedViewModel scopes both view models to the host activity, so this dialog uses the same
     * instances as the screen that opened it.
     */
    internal val packetViewModel by sharedViewModel<DrabeVoViewModel>()
    internal val deactivateViewModel by sharedViewModel<DeactivatePacketViewModel>()
    /**
     * setPoints changes the caption only while this is null.
     */
    internal var pendingMessage: String? = null

    override fun onResume() {    // DialogFragment routine
        super.onResume()

        val res = resources
        val window = dialog?.window
        // On a large configuration the width comes from dimen_512, otherwise from dimen_400. The
        // height wraps the content, and the size is applied again on every resume.
        val width =
            if (res.getBoolean(R.bool.large))
                res.getDimensionPixelSize(R.dimen.dimen_512)
            else
                res.getDimensionPixelSize(R.dimen.dimen_400)

        window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.setCanceledOnTouchOutside(false)     // DialogFragment routine

        // candyPoints is delivered untyped, and setPoints ignores null values.
        packetViewModel.candyPoints.observe(viewLifecycleOwner, ::setPoints)

        deactivateViewModel.run {
            deactivationEvent.observe(viewLifecycleOwner, ::setButtons)
            // Only the msisdn reaches setSubscriber, so a null subscriber and a null msisdn both
            // take its null branch.
            subscriber.observe(viewLifecycleOwner) { setSubscriber(it?.msisdn) }
            // The same packetDigest feeds two observers: setTitle writes the text, while setData
            // acts only on null.
            packetDigest.observe(viewLifecycleOwner, ::setTitle)
            packetDigest.observe(viewLifecycleOwner, ::setData)
        }

        // binding is non-null here because onCreateView returns only after building it. Each click
        // looks up the listener when it happens, so with no ErrorReporter the click does nothing.
        binding!!.titleText.setOnClickListener { findListener()?.onOtherError() }
        binding!!.image.setOnClickListener { findListener()?.onBadRequest() }
        binding!!.captionText.setOnClickListener { findListener()?.onForbidden() }
        binding!!.labelOne.setOnClickListener { findListener()?.onNotFound() }
        (binding!!.content as FrameBinding).contentFrame.setOnClickListener(DeactivatePacketDialogClickListener(this, 3))
    }

    /**
     * With no pending message, a caption at translationY 0 is cleared. A caption that is shifted
     * instead copies the title text and is animated to the bottom.
     */
    private fun setPoints(total: Any?) {
        total ?: return

        binding?.run {
            if (pendingMessage == null) {
                if (captionText.translationY == 0f) captionText.text = null
                else captionText.run {
                    text = titleText.text
                    animateToBottom()
                }
            }
        }
    }

    /**
     * Both branches end the loading view first. On failure the caption starts with dyDown false,
     * but only when the image is not VISIBLE.
     */
    private fun setButtons(success: Boolean) {
        if (success) {
            binding?.run {
                loadingView.animationEnd()
                labelOne.animationStart()
                image.animationStartPlus()
                titleText.animationStart()
                captionText.animationStart()
            }
        } else {
            binding?.run {
                loadingView.animationEnd()
                if (image.visibility != View.VISIBLE)
                    captionText.animationStart(dyDown = false)
            }
        }
    }

    /**
     * A null name resets the caption without animation and puts it at translationY 0 before the
     * other views start. A non-null name calls animationStart on the image and caption with
     * visible = false, puts the name into the caption and then ends its animation.
     */
    private fun setSubscriber(name: String?) {
        when (name) {
            null -> binding?.run {
                captionText.run {
                    animationEnd(animate = false)
                    translationY = 0.0f
                }
                if (titleText.visibility == View.VISIBLE) titleText.animationStart(dyDown = false)
                if (image.visibility == View.VISIBLE) {
                    image.animationStart(dyDown = false)
                    captionText.animateToTop()
                }
                labelOne.animationStart(dyDown = false)
                loadingView.showProgressBar()
            }
            else -> binding?.run {
                image.animationStart(dyDown = false, visible = false)
                captionText.animationStart(dyDown = false, visible = false, animate = false)
                captionText.text = name
                captionText.animationEnd(startDown = false)
                loadingView.animationEnd(animate = false)
            }
        }
    }

    /**
     * A null digest clears both the title and the number. A non-null digest sets only the title
     * and leaves numberText as it was.
     */
    private fun setTitle(d: PacketDigest?) {
        if (d == null)
            binding?.run {
                titleText.text = null
                numberText.text = null
            }
        else binding?.titleText?.text = d.name
    }

    /**
     * A non-null digest does nothing here. A null one starts four views with dyDown false.
     */
    private fun setData(d: PacketDigest?) {
        if (d == null)
            binding?.run {
                titleText.animationStart(dyDown = false)
                captionText.animationStart(dyDown = false)
                labelOne.animationStart(dyDown = false)
                image.animationStart(dyDown = false)
            }
    }

    /**
     * Returns the first ErrorReporter in the order that MiscUtils.parentChain yields, starting
     * from this fragment, or null if there is none. It is computed again on each call.
     */
    fun findListener(): ErrorReporter? =
        MiscUtils.parentChain(this).filterIsInstance<ErrorReporter>().firstOrNull()

    companion object
}
