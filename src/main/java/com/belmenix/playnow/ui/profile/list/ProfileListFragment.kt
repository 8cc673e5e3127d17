/*
 * Shows the subscriber's profiles in a two-span grid with an add tile, and lets the user switch to
 * a profile or, in edit mode, open one for editing. Data comes from the shared
 * ProfileSelectionViewModel. statusLiveData drives the loader, and subscriberLiveData fills the
 * adapter through ProfileListCallback. Adapter taps and edit-mode changes are also routed through
 * ProfileListCallback instances, told apart by an integer kind. Every resume refreshes the data
 * sources and rebuilds the grid.
 */
package com.belmenix.playnow.ui.profile.list

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat.getColor
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import databinding.PnFrgProfilesBinding
import app.diff.ItemDiffCallback
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.profile.ProfileSelectionViewModel
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController
import app.profile.ProfileHostFragment
import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderAction
import fragmentutils.parentFragments

class ProfileListFragment : Fragment(), ScreenMeasurable {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding!! calls rely on that
     * window.
     */
    internal var binding: PnFrgProfilesBinding? = null
    internal val viewModel by sharedViewModel<ProfileSelectionViewModel>()

    /**
     * Assigned in onViewCreated, which the fragment lifecycle runs before onResume reads it here.
     */
    lateinit var loaderIndicator: LoaderIndicatorController
    @JvmField internal val adapter =
        ProfileListAdapter(ItemDiffCallback())
    /**
     * Starts false, so both observers receive false as soon as they are registered. After that,
     * the activate button sets it to true and the secondary button sets it to false.
     */
    internal val editMode = MutableLiveData(false)
    private var loading = false
    internal var profile: ProfileDto? = null
    internal var onRetry: (() -> Unit)? = null
    /** Set while a profile switch waits for the subscriber to come back (ProfileListCallback). */
    internal var isLoading = false

    override fun getScreenMeasurementParams(): Map<String, Any> = emptyMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PnFrgProfilesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Coming back to this screen reloads subscriber and avatar data behind the loader. The same
     * adapter is then reattached to a fresh layout manager.
     */
    override fun onResume() {
        super.onResume()
        with(viewModel) {
            subscriberDataSource.refresh()
            avatarsDataSource.refresh()
            loaderIndicator.showLoading()
            adapter.notifyDataSetChanged()
            setupRecycler()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loaderIndicator = LoaderIndicatorController(
            binding!!.progressFrame.progressCircle, StateViewController(
                binding!!.recycler,
                errorView = binding!!.errorLayout.errorText
            ),
            null
        )
        with(viewModel) {
            statusLiveData.observe(viewLifecycleOwner) {
                loaderIndicator.presentState(it)
            }
            // The profiles and the add tile (ProfileListCallback kind 0).
            subscriberLiveData.observe(viewLifecycleOwner, ProfileListCallback(this@ProfileListFragment, 0))
        }
        // A tapped profile becomes the active one (kind 2); the add tile opens the new-profile form.
        adapter.onProfileSelected = ProfileListCallback(this, 2)
        adapter.onAddProfile = { ReminderAction(5, this).invoke() }
        // In edit mode a tapped profile opens the profile form (ProfileListCallback kind 3).
        adapter.onEditModeChanged = ProfileListCallback(this, 3)

        binding!!.activateButton.setOnClickListener {
            editMode.value = true
        }
        binding!!.secondaryButton.setOnClickListener {
            editMode.value = false
        }
        // Copies the edit-mode flag into loading and redraws every cell on each change, including
        // the initial false.
        editMode.observe(viewLifecycleOwner) {
            loading = it
            adapter.notifyDataSetChanged()
        }
        // The adapter and the edit buttons follow edit mode (ProfileListCallback's edit-mode kind).
        editMode.observe(viewLifecycleOwner, ProfileListCallback(this, 4))

        setupRecycler()

        // Consume taps on the progress overlay so the views beneath it stay inert.
        binding!!.progressFrame.progressCircle.setOnClickListener { }
        // These colours apply to the whole activity window, not only to this fragment's views.
        activity?.window?.navigationBarColor = getColor(requireContext(), R.color.bottomNavigation_bg)
        activity?.window?.statusBarColor = getColor(requireContext(), R.color.subscriptionPack_gradStart)
    }

    private fun setupRecycler() {
        binding!!.recycler.apply {
            // Two spans per row; ProfileListSpanSizeLookup decides how many each item occupies.
            // Each call from onViewCreated or onResume replaces the previous layout manager.
            val laManager = GridLayoutManager(context, 2)
            laManager.spanSizeLookup = ProfileListSpanSizeLookup(this@ProfileListFragment)
            layoutManager = laManager
            adapter = this@ProfileListFragment.adapter
        }
    }

    /** The nearest ProfileHostFragment above this screen. */
    internal fun findHostCallback(): ProfileHostFragment = parentFragments().filterIsInstance<ProfileHostFragment>().first()

    companion object
}
