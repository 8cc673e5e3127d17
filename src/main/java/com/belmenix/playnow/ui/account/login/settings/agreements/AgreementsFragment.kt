/*
 * Lists agreements, lets the user toggle each one and saves the chosen statuses to the server
 * before leaving. Views are found by hand in onCreateView and packed into an AgreementsBinding,
 * which the click handlers and LiveData observers then read. The view model holds the selected
 * statuses and the unsaved-changes flag. Toggling a row writes to selectedStatuses and recomputes
 * that flag, which enables the save option. Saving enqueues a put request, and its success or
 * error observers lead back to onContinueClicked.
 */
package com.belmenix.playnow.ui.account.login.settings.agreements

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
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import shared.AgreementsSectorsBinding
import shared.ProgressBinding
import shared.PutAgreementsCallback

import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.subscriber.dto.AgreementStatusUpdateModel
import com.belmenix.playnow.ui.agreements.AgreementsViewModel

import layouts.AgreementsBinding
import navigation.NavigationHost

import org.koin.androidx.viewmodel.ext.android.viewModel
import app.multi.MiscUtils.Companion.parentChain

/**
 * Shown in a container, the screen leaves by navigating up through a NavigationHost. Shown as a
 * dialog (also once made anew, when completion is lost), it dismisses itself and then runs
 * completion.
 */
class AgreementsFragment(private val completion: (() -> Unit)? = null) : DialogFragment() {

    companion object

    /**
     * Koin's viewModel delegate resolves the view model lazily, on first access.
     */
    private val viewModel: AgreementsViewModel by viewModel()
    /**
     * Set in onCreateView, so the methods that read binding!! throw if they are called before the
     * view exists.
     */
    private var binding: AgreementsBinding? = null
    /**
     * Created in onViewCreated; until then the observeOnce callback skips the update through
     * adapter?.
     */
    private var adapter: AgreementsAdapter? = null

    /**
     * Receives references to the save method and the leave-without-saving method; the dialog
     * decides which of its actions calls each one.
     */
    private val notSavedDialog = AgreementsNotSavedDialog (
        ::updateAgreementSelectionStatusApi,
        ::navigateBack
    )

    /**
     * Runs from the second option and after every save result, so the unsaved-changes check below
     * applies in both cases.
     */
    fun onContinueClicked() {
        binding!!.let {
            it.progress.progressCircle.visibility = View.GONE
        }

        // The comparison with true treats a flag that has no value yet as no changes.
        if (viewModel.hasUnsavedChanges.value == true) {
            notSavedDialog.show(childFragmentManager, null)
            return
        }

        // When embedded, the screen walks up parentChain to the first NavigationHost; if there is
        // none, nothing happens and the screen stays.
        if (!showsDialog) {
            val navController: NavigationHost? = this.parentChain().filterIsInstance<NavigationHost>().firstOrNull()
            navController?.navigateUp()
        } else {
            // The dialog is dismissed before completion runs.
            dismiss()
            completion?.invoke()
        }
    }

    /**
     * Follows the same exit path as onContinueClicked but skips the unsaved-changes check. The
     * first option and the not-saved dialog use it to discard edits.
     */
    fun navigateBack() {
        binding!!.let {
            it.progress.progressCircle.visibility = View.GONE
        }

        if (!showsDialog) {
            val navController: NavigationHost? = this.parentChain().filterIsInstance<NavigationHost>().firstOrNull()
            navController?.navigateUp()
        } else {
            dismiss()
            completion?.invoke()
        }
    }

    /**
     * Shows the spinner and sends one AgreementStatusUpdateModel per map entry. For example,
     * {a=true, b=false} becomes two models, and an empty map sends an empty list. The request is
     * enqueued, so this returns at once; the result observers hide the spinner again.
     */
    fun updateAgreementSelectionStatusApi() {
        binding!!.let {
            it.progress.progressCircle.visibility = View.VISIBLE
        }

        val viewModel = viewModel
        val agreements = viewModel.selectedStatuses.entries.map { entry ->
            AgreementStatusUpdateModel(entry.key, entry.value)
        }
        viewModel.repository.api.putAgreements(agreements).enqueue(PutAgreementsCallback(16, viewModel, null))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Throws the same error a generated view binding throws for a missing view.
        fun missingView(root: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Inflates with attachToRoot false because the fragment machinery attaches the returned
        // view itself.
        val view = inflater.inflate(R.layout.agreements, container, false)
        val coordinatorLayout = view.findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
            ?: missingView(view, R.id.coordinatorLayout)
        val upperView = view.findViewById<LinearLayoutCompat>(R.id.upper_view_layout)
            ?: missingView(view, R.id.upper_view_layout)

        val firstOption = view.findViewById<TextView>(R.id.first_option) ?: missingView(view, R.id.first_option)
        val secondOption = view.findViewById<TextView>(R.id.second_option) ?: missingView(view, R.id.second_option)
        val thirdOption = view.findViewById<TextView>(R.id.third_option) ?: missingView(view, R.id.third_option)

        val progress = (view.findViewById<FrameLayout>(R.id.progress) ?: missingView(view, R.id.progress)).let {
            ProgressBinding(19, it, it)
        }

        val toolbarTitle = view.findViewById<TextView>(R.id.title_text_view) ?: missingView(view, R.id.title_text_view)

        val sectors = view.findViewById<View>(R.id.main) ?: missingView(view, R.id.main)

        val sectorsView = sectors.let { v ->
            val sectorsRedText = v.findViewById<TextView>(R.id.sectors_title_text_view)
                ?: missingView(v, R.id.sectors_title_text_view)
            val sectorsRecycler = v.findViewById<RecyclerView>(R.id.agreements_sectors)
                ?: missingView(v, R.id.agreements_sectors)
            // Throws ClassCastException if the main view is not a NestedScrollView.
            val sectorsDescription = v as NestedScrollView
            val sectorsDescriptionTextView = v.findViewById<TextView>(R.id.agreements_info_text_view)
                ?: missingView(v, R.id.agreements_info_text_view)

            AgreementsSectorsBinding(19, sectorsRedText, sectorsRecycler)
        }

        val backIcon = view.findViewById<TextView>(R.id.loginToolbarIcon) ?: missingView(view, R.id.loginToolbarIcon)

        val accountLoginToolbar = view.findViewById<Toolbar>(R.id.loginToolbar) ?: missingView(view, R.id.loginToolbar)

        val titleTextView = view.findViewById<TextView>(R.id.titleTextView) ?: missingView(view, R.id.titleTextView)
        // The layout root must be a ConstraintLayout, or this cast throws.
        val constraintLayout = view as ConstraintLayout

        binding = AgreementsBinding(
            constraintLayout,
            firstOption,
            secondOption,
            thirdOption,
            progress,
            sectorsView,
            accountLoginToolbar,
            titleTextView
        )


        return constraintLayout
    }

    /**
     * Reloads the agreements each time the screen resumes, including when it returns from the
     * background.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadAgreements()
    }

    /**
     * dialog is null when the fragment is embedded, so only dialog mode is stretched to full
     * screen. The window exists by onStart, so its layout can be set here.
     */
    override fun onStart() {
        super.onStart()

        dialog?.window?.let {
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        dialog?.window?.setBackgroundDrawableResource(R.color.black)

        binding!!.let {
            it.titleText.text = getString(R.string.agreements_nav_bar_title)
            // The toolbar's navigation button dismisses and runs completion in either mode,
            // without checking for unsaved changes.
            it.toolbar.setNavigationOnClickListener { _ ->
                dismiss()
                completion?.invoke()
            }

            it.firstOption.setOnClickListener { _ ->
                navigateBack()
            }

            it.secondOption.setOnClickListener { _ ->
                onContinueClicked()
            }

            it.thirdOption.setOnClickListener { _ ->
                updateAgreementSelectionStatusApi()
            }

            it.sectors.agreementsSectors.apply {
                layoutManager = LinearLayoutManager(requireContext())

                // Each toggle overwrites the status stored under that id and then recomputes the
                // unsaved-changes flag.
                this@AgreementsFragment.adapter = AgreementsAdapter(ArrayList()) { id, status ->
                    viewModel.selectedStatuses[id] = status
                    viewModel.updateHasChanges()
                }

                this.adapter = this@AgreementsFragment.adapter
            }
        }

        // Feeds the loaded list to the adapter through observeOnce. Unlike the observers below,
        // this call takes no lifecycle owner.
        androidx.work.LiveDataHelpers.observeOnce(viewModel.agreements) {
            adapter?.setRemoteAgreements(it)
        }

        // This observer only ever shows the spinner; the result observers and the exit methods
        // hide it.
        viewModel.loading.observe(viewLifecycleOwner) {
            it?.let {
                binding?.let {
                    it.progress.progressCircle.visibility = View.VISIBLE
                }
            }
        }

        // A successful save hides the spinner and tries to leave. If the flag is still true,
        // onContinueClicked opens the not-saved dialog instead.
        viewModel.updateSuccess.observe(viewLifecycleOwner) {
            it?.let {
                binding?.let {
                    it.progress.progressCircle.visibility = View.GONE
                    onContinueClicked()
                }
            }
        }

        // A failed save takes the same route as success, so the user is led to leave or to the
        // not-saved dialog rather than shown the error here.
        viewModel.updateError.observe(viewLifecycleOwner) {
            it?.let {
                binding?.let {
                    it.progress.progressCircle.visibility = View.GONE
                    onContinueClicked()
                }
            }
        }

        // The save option is enabled only while there are unsaved changes. A null value is
        // ignored, so the option keeps its previous state.
        viewModel.hasUnsavedChanges.observe(viewLifecycleOwner) { hasChanges ->
            hasChanges?.let {
                binding?.let {
                    when {
                        hasChanges == true -> {
                            it.thirdOption.isEnabled = true
                        }

                        else -> {
                            it.thirdOption.isEnabled = false
                        }
                    }
                }
            }
        }
    }
}
