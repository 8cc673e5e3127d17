package com.belmenix.playnow.ui.tv.tv.favouritelive.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.SearchBarBinding
import app.callbacks3.FavouriteLiveViewModel
import app.tv.ui.LoaderIndicatorController
import app.multi.MiscUtils.Companion.parentChain
import errors.ErrorReporter
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.account.account.login.dialog.InputTextWatcher
import com.belmenix.playnow.ui.profile.list.ProfileComparator
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import utils.filterContains

/**
 * Edits the favourite channel list: favourites on top, the other channels below; a tap moves a
 * channel between the two, the search field filters both, and confirm saves the favourites.
 */
class FavouriteLiveEditListFragment : Fragment() {

    val viewModel: FavouriteLiveViewModel by sharedViewModel()

    /** Kept by the fragment, so it survives view recreation. */
    val adapter = FavouriteLiveEditListAdapter()

    private var _binding: SearchBarBinding? = null
    val binding: SearchBarBinding
        get() = _binding!!

    var loadingController: LoaderIndicatorController? = null

    /** Set while a save runs, so list updates do not overwrite the user's edits. */
    var isEditMode = false

    /** The favourites as the user has arranged them. */
    var allDigests: MutableList<SpecLiveDigest> = mutableListOf()

    /** The channels that are not favourites. */
    var pendingDigests: MutableList<SpecLiveDigest> = mutableListOf()

    var searchQuery: String = ""

    /** Called with true when the user asks to leave the edit list. */
    var pendingAction: ((Any?) -> Unit)? = null

    val viewSubtree: View
        get() = requireView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SearchBarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter.favLivesLiveData = MutableLiveData(emptyList())
        adapter.otherLivesLiveData = MutableLiveData(emptyList())
        adapter.favLivesTitle = getString(R.string.nav_my_lives)
        adapter.otherLivesTitle = getString(R.string.lives)
        adapter.onFavLiveClick = FavouriteLiveEditCallback(this, 3)
        adapter.onOtherLiveClick = FavouriteLiveEditCallback(this, 2)

        loadingController = LoaderIndicatorController(
            binding.items.progressCircle,
            parentChain().firstOrNull { it is ErrorReporter } as? ErrorReporter,
            binding.content
        )

        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = adapter

        viewModel.favouriteLives.observe(viewLifecycleOwner, FavouriteLiveEditCallback(this, 0))
        viewModel.livesLiveData.observe(viewLifecycleOwner, FavouriteLiveEditCallback(this, 1))
        adapter.otherLivesLiveData.observe(viewLifecycleOwner, FavouriteLiveEditCallback(this, 5))

        binding.confirmButton.setOnClickListener(FavouriteLiveEditClickListener(this, 0))
        binding.toolbarRow.setOnClickListener(FavouriteLiveEditClickListener(this, 1))
        binding.searchInput.addTextChangedListener(InputTextWatcher(this, 2))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadingController = null
        binding.recycler.adapter = null
        _binding = null
    }

    /**
     * Shows both lists through the current search: favourites in their own order, the other
     * channels sorted.
     */
    fun applyFilter() {
        adapter.favLives = filterContains(searchQuery, allDigests)
        adapter.otherLives = filterContains(searchQuery, pendingDigests).sortedWith(ProfileComparator(3))
        adapter.otherLivesLiveData.value = allDigests.toList()
        adapter.notifyDataSetChanged()
        val empty = adapter.favLives.isEmpty() && adapter.otherLives.isEmpty()
        binding.searchInfo.isVisible = empty
        binding.recycler.isInvisible = empty
    }

    /** Leaves the edit list once the favourites are saved. */
    fun onBackClicked() {
        isEditMode = false
        pendingAction?.invoke(true)
    }

    companion object
}
