/*
 * Shows the user's agreements as a list of switches, either as a full-screen dialog or inside a
 * tab's container, and keeps edits in the view model until they are sent. Row toggles and
 * acceptAll write into viewModel.pendingStatuses and then call updateChangedState.
 * updateAgreementSelectionStatusApi locks the buttons and asks the view model to submit, and
 * enableBtns unlocks them again. Closing with changes pending opens confirmDialog: its accept
 * submits, and its decline leaves the way navigateBack does. Every method that reads binding!!
 * needs onCreateView to have run first, because that is the only place in this class where binding
 * is set.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.agreements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.LiveDataHelpers
import binding.FragmentAgreementsBinding
import app.binding.FrameBinding
import app.binding.TabPagerBinding
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import com.belmenix.playnow.ui.account.account.yourcontent.rental.FunctionObserverAdapter
import com.belmenix.playnow.ui.agreements.DaiBaseDialogFragment
import com.belmenix.playnow.ui.agreements.DaiDialogObserver
import app.multi.MiscUtils.Companion.parentChain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import navigation.Navigator
import observers.FunctionObserver
import views.ViewFinder

class AgreementsFragment : DaiBaseDialogFragment() {

    /**
     * Set only in onCreateView, once every required view is found; the other methods read it with
     * !! and throw while it is still null.
     */
    var binding: FragmentAgreementsBinding? = null

    /**
     * Same instance as the RecyclerView's adapter, stored in onViewCreated; while it is null,
     * acceptAll skips its switch updates.
     */
    var adapter: AgreementsAdapter? = null

    /**
     * Runs right after dismiss() when the fragment closes as a dialog; the in-container path that
     * goes back through a Navigator never calls it.
     */
    var onCloseCallback: (() -> Unit)? = null

    /**
     * Created together with the fragment, so init can wire its callbacks before any view exists.
     */
    val confirmDialog = AgreementInfoDialogFragment()

    /**
     * After this wiring, dismissing this fragment goes through navigateBack, confirmDialog's
     * accept submits the pending statuses, and its decline leaves without submitting them.
     */
    init {
        onDismissCallback = ::navigateBack
        confirmDialog.acceptCallback = ::updateAgreementSelectionStatusApi
        confirmDialog.declineCallback = ::navigateBack
    }

    /**
     * Moves missingId ahead before each lookup, so whichever lookup fails leaves its own id for
     * the thrown message; for example, a missing toolbar leaves missingId at 2131363122 when
     * control reaches the throw after the hint check.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558490, container, false)
        // Binds the layout's views, reporting the first one that is missing.
        var missingId = 2131362304
        if ((ViewFinder.findChildViewById(view, 2131362304) as CoordinatorLayout?) != null) {
            missingId = 2131362360
            if ((ViewFinder.findChildViewById(view, 2131362360) as LinearLayoutCompat?) != null) {
                missingId = 2131362361
                val aButton = ViewFinder.findChildViewById(view, 2131362361) as TextView?
                if (aButton != null) {
                    missingId = 2131362362
                    val sButton = ViewFinder.findChildViewById(view, 2131362362) as TextView?
                    if (sButton != null) {
                        missingId = 2131362363
                        val layoutTitle = ViewFinder.findChildViewById(view, 2131362363) as TextView?
                        if (layoutTitle != null) {
                            missingId = 2131362374
                            val loadingView = ViewFinder.findChildViewById(view, 2131362374)
                            if (loadingView != null) {
                                // These are plain casts, so a view found with the wrong type
                                // throws ClassCastException instead of the missing-view message.
                                val loadingFrame = loadingView as FrameLayout
                                val layoutLoading = FrameBinding(loadingFrame, loadingFrame, 2)
                                missingId = 2131362398
                                val labelView = ViewFinder.findChildViewById(view, 2131362398)
                                if (labelView != null) {
                                    labelView as TextView
                                    missingId = 2131362400
                                    val agreementsView = ViewFinder.findChildViewById(view, 2131362400)
                                    if (agreementsView != null) {
                                        // Children of the agreements scroll view are tracked in
                                        // their own id, and a failure is reported through that
                                        // view's resources.
                                        var missingChildId = 2131361913
                                        val agreementsHeader =
                                            ViewFinder.findChildViewById(agreementsView, 2131361913) as TextView?
                                        if (agreementsHeader != null) {
                                            missingChildId = 2131361917
                                            val agreementsSectors =
                                                ViewFinder.findChildViewById(agreementsView, 2131361917) as RecyclerView?
                                            if (agreementsSectors != null) {
                                                val scrollView = agreementsView as NestedScrollView
                                                // This third child is only checked for presence; it
                                                // is not passed into the binding.
                                                if ((ViewFinder.findChildViewById(agreementsView, 2131362930) as TextView?) != null) {
                                                    val layoutAgreements =
                                                        TabPagerBinding(scrollView, agreementsHeader, agreementsSectors, 6)
                                                    missingId = 2131362474
                                                    val hintView = ViewFinder.findChildViewById(view, 2131362474)
                                                    if (hintView != null) {
                                                        hintView as TextView
                                                        missingId = 2131363122
                                                        val toolbar = ViewFinder.findChildViewById(view, 2131363122) as Toolbar?
                                                        if (toolbar != null) {
                                                            missingId = 2131363124
                                                            val toolbarTitle =
                                                                ViewFinder.findChildViewById(view, 2131363124) as TextView?
                                                            if (toolbarTitle != null) {
                                                                // Reached only when every lookup succeeded; the root
                                                                // becomes the fragment's view.
                                                                val root = view as ConstraintLayout
                                                                binding = FragmentAgreementsBinding(
                                                                    root,
                                                                    aButton,
                                                                    sButton,
                                                                    layoutTitle,
                                                                    layoutLoading,
                                                                    layoutAgreements,
                                                                    toolbar,
                                                                    toolbarTitle
                                                                )
                                                                return root
                                                            }
                                                        }
                                                    }
                                                    // Reached when the hint view, the toolbar or the
                                                    // toolbar title is missing, with missingId already
                                                    // naming it.
                                                    throw NullPointerException(
                                                        "Missing required view with ID: " +
                                                            view.resources.getResourceName(missingId)
                                                    )
                                                }
                                                // The header and list were found but the third child
                                                // was not, so the throw below names that child.
                                                missingChildId = 2131362930
                                            }
                                        }
                                        throw NullPointerException(
                                            "Missing required view with ID: " +
                                                agreementsView.resources.getResourceName(missingChildId)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Catches every earlier failure down to the agreements view itself, using the last
        // missingId that was set.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to the whole screen; when the fragment is not shown as a
        // dialog there is no dialog, and the call does nothing.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen triggers all three fetchers again, not
        // only the first time.
        viewModel.run {
            agreementsFetcher.fetch()
            collectingStateFetcher.fetch()
            managementStateFetcher.fetch()
        }
    }

    fun acceptAll() {
        with(viewModel) {
            // Only ids already keyed in pendingStatuses become ACCEPTED; ids absent from the map
            // are not added.
            pendingStatuses.forEach { (id, _) ->
                pendingStatuses[id] = Agreement.AgreementStatus.ACCEPTED
            }
            updateChangedState()
        }
        // Only rows currently attached as children of the RecyclerView are switched on here, and
        // only if the adapter exists; rows off screen are not reached by this loop.
        adapter?.run {
            val agreementsSectors = binding!!.layoutAgreements.agreementsSectors
            for (i in 0 until agreementsSectors.childCount) {
                val holder = agreementsSectors.getChildViewHolder(agreementsSectors.getChildAt(i))
                if (holder is AgreementViewHolder) {
                    holder.switchView.isChecked = true
                }
            }
        }
    }

    /**
     * Unlocks the screen first, so the buttons are usable again whichever branch follows.
     */
    fun handleClose() {
        with(binding!!) {
            layoutLoading.progressCircle.visibility = View.GONE
            enableBtns()
            // Reads the current value directly: null (nothing set yet) and false both count as
            // unchanged and skip the confirmation.
            when (viewModel.changedLiveData.value) {
                // Its accept runs updateAgreementSelectionStatusApi and its decline runs
                // navigateBack, as wired in init.
                true -> confirmDialog.show(childFragmentManager, null)
                else -> when (!showsDialog) {
                    // In a tab's container, the nearest Navigator among the parents goes back. If
                    // there is none, nothing happens.
                    true -> parentChain(this@AgreementsFragment).filterIsInstance<Navigator>().firstOrNull()?.goBack()
                    else -> {
                        // Shown as a dialog (also once made anew, when the callback is lost), the
                        // dialog is dismissed before the callback runs.
                        dismiss()
                        onCloseCallback?.invoke()
                    }
                }
            }
        }
    }

    /**
     * Locks the screen before sending: both buttons are disabled and dimmed to half alpha, and
     * they lose their listeners along with layoutTitle, so no further click starts anything until
     * enableBtns reinstalls the listeners.
     */
    fun updateAgreementSelectionStatusApi() {
        with(binding!!) {
            layoutLoading.progressCircle.visibility = View.VISIBLE
            sButton.isEnabled = false
            aButton.isEnabled = false
            sButton.setOnClickListener(null)
            aButton.setOnClickListener(null)
            layoutTitle.setOnClickListener(null)
            sButton.alpha = 0.5f
            aButton.alpha = 0.5f
        }
        // The submission itself happens in the view model; this method only prepares the screen
        // for it.
        viewModel.submitPendingStatuses()
    }

    /**
     * Reverses updateAgreementSelectionStatusApi: enabling takes effect at once, while full alpha
     * returns only after 200 ms.
     */
    fun enableBtns() {
        with(binding!!) {
            sButton.isEnabled = true
            aButton.isEnabled = true
            // The delay runs in a new scope on the main dispatcher that is not tied to the
            // fragment's lifecycle.
            CoroutineScope(Dispatchers.Main).launch {
                delay(200)
                binding!!.sButton.alpha = 1f
                binding!!.aButton.alpha = 1f
            }
            // These listeners carry codes 0, 1 and 2, while onViewCreated gave the same views
            // codes 4 (sButton), 6 (aButton) and 5 (layoutTitle), so the first call here replaces
            // those codes.
            sButton.setOnClickListener(AgreementsFragmentClickListener(this@AgreementsFragment, 0))
            aButton.setOnClickListener(AgreementsFragmentClickListener(this@AgreementsFragment, 1))
            layoutTitle.setOnClickListener(AgreementsFragmentClickListener(this@AgreementsFragment, 2))
        }
    }

    /**
     * Per-row callback handed to the adapter; the last status written for an id wins, so two
     * toggles of agreement 7 leave only the second status in pendingStatuses[7] before
     * updateChangedState recomputes the changed flag.
     */
    private fun updateAgreementSelectionStatus(agreementId: Int, newAgreementStatus: Agreement.AgreementStatus) {
        with(viewModel) {
            pendingStatuses[agreementId] = newAgreementStatus
            updateChangedState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        dialog?.apply {
            // Only takes effect when the fragment is shown as a dialog.
            window?.setBackgroundDrawableResource(2131100606)
        }
        with(binding!!) {
            toolbarTitle.text = getString(2131951672)
            // Codes 3 to 6 are passed to AgreementsFragmentClickListener, which decides what each
            // click does.
            toolbar.setNavigationOnClickListener(AgreementsFragmentClickListener(this@AgreementsFragment, 3))
            sButton.setOnClickListener(AgreementsFragmentClickListener(this@AgreementsFragment, 4))
            layoutTitle.setOnClickListener(AgreementsFragmentClickListener(this@AgreementsFragment, 5))
            aButton.setOnClickListener(AgreementsFragmentClickListener(this@AgreementsFragment, 6))
            layoutAgreements.agreementsSectors.run {
                requireContext()
                layoutManager = LinearLayoutManager(requireContext())
                // Inside run, adapter is the RecyclerView's property; also stores the same
                // instance in the fragment's field. The list starts empty.
                adapter = AgreementsAdapter(
                    arrayListOf(),
                    this@AgreementsFragment::updateAgreementSelectionStatus
                ).also { this@AgreementsFragment.adapter = it }
            }
        }
        viewModel.run {
            // Registered once through LiveDataHelpers rather than tied to viewLifecycleOwner like
            // the observers below.
            LiveDataHelpers.observeOnce(managementLiveData, AgreementsFragmentCallback(this@AgreementsFragment, 3))
            // Each of these observers is tied to viewLifecycleOwner, so it stops when the view is
            // destroyed and is added again on every onViewCreated.
            agreementsState.observe(
                viewLifecycleOwner,
                FunctionObserver(21, AgreementsFragmentCallback(this@AgreementsFragment, 4))
            )
            readyLiveData.observe(
                viewLifecycleOwner,
                FunctionObserver(21, AgreementsFragmentCallback(this@AgreementsFragment, 0))
            )
            changedLiveData.observe(
                viewLifecycleOwner,
                FunctionObserver(21, AgreementsFragmentCallback(this@AgreementsFragment, 1))
            )
            dialogLiveData.observe(
                viewLifecycleOwner,
                FunctionObserver(21, AgreementsFragmentCallback(this@AgreementsFragment, 2))
            )
        }
        val progressCircle = binding!!.layoutLoading.progressCircle
        // dialogLiveData gets a second observer here, so each value reaches both callback code 2
        // and DaiDialogObserver.
        viewModel.dialogLiveData.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(4, DaiDialogObserver(progressCircle, this))
        )
        setupLoadingView(progressCircle)
    }

    /**
     * Same exit as handleClose without the unsaved-change check; init makes it both
     * onDismissCallback and confirmDialog's decline, and it never submits the pending statuses.
     */
    fun navigateBack() {
        with(binding!!) {
            layoutLoading.progressCircle.visibility = View.GONE
            enableBtns()
            // Mirrors the unchanged branch of handleClose: in a container it goes back through the
            // first parent Navigator; otherwise it dismisses and then calls onCloseCallback.
            when (!showsDialog) {
                true -> parentChain(this@AgreementsFragment)
                    .filterIsInstance<Navigator>()
                    .firstOrNull()?.goBack()
                else -> {
                    dismiss()
                    onCloseCallback?.invoke()
                }
            }
        }
    }

    companion object

    /** Shows the progress and sends the pending statuses (the save and accept-all buttons). */
    fun showLoading() = updateAgreementSelectionStatusApi()

    /** A failed submission hides [progressCircle] and brings the agreements dialog back. */
    fun setupLoadingView(progressCircle: FrameLayout) = observeLoading(progressCircle)
}
