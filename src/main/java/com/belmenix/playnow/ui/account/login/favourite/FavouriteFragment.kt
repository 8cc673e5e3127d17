/*
 * Shows the user's favourites in a list. onViewCreated builds a state controller over the inflated
 * layout, asks the view model's repository to refresh, and wires up the toolbar, a swipe handler
 * and the adapter. After that, the view model's data and viewState LiveData drive the screen: each
 * new list replaces the adapter's data, and each state goes to the controller. A swipe sends a
 * delete request through the repository's api, together with a lambda that refreshes the
 * repository again.
 */
package com.belmenix.playnow.ui.account.login.favourite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import bookmarks.DeleteBookmarkCallback

import com.google.android.gms.internal.measurement.H1_2
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.GenericProduct

import device.DeviceUtils

import java.util.concurrent.Executor

import measurement.ScreenMeasurable

import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

import screens.AgreementsBinding
import swipe.SwipeToDeleteCallback
import viewstate.RecyclerStateHolder
import viewstate.StateController

class FavouriteFragment : Fragment(), ScreenMeasurable {

    companion object

    /**
     * No extra parameters are reported for this screen; every read returns an empty map.
     */
    override val screenMeasurementParams: Map<String, Any>
        get() = emptyMap()

    private var viewState: StateController? = null
    /**
     * Set in onCreateView and cleared in onDestroyView, so the !! accesses below hold only between
     * those two calls.
     */
    private var binding: AgreementsBinding? = null

    private val viewModel: FavouriteViewModel by viewModel()

    /**
     * Built once per fragment with an Executor resolved from Koin, so it survives view recreation;
     * onViewCreated reassigns its callbacks each time.
     */
    private val adapter = FavouriteAdapter(get<Executor>())

    private val toolbarHelper = H1_2(15)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        return AgreementsBinding.inflate(inflater, container).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        // Reads binding, so this must run after onCreateView; the content holder also gets whether
        // this context is a tablet.
        viewState = StateController(
            loader = binding!!.progress.progressCircle,
            contentState = RecyclerStateHolder(
                recyclerView = binding!!.recycler,
                textView = binding!!.emptyView.errorText,
                DeviceUtils.isTablet(requireContext()),
                4
            ),
            errorState = binding!!.errorView.errorText,
        )
        // Runs on every view creation, so each rebuilt view triggers a repository reload.
        viewModel.run {
            repository.refresh()
        }
        toolbarHelper.run {
            (c as MutableLiveData<*>).observe(viewLifecycleOwner) {
            }
            binding!!.run {
                tcToolbar.setNavigationOnClickListener {
                    // The toolbar's navigation button pops this destination off the back stack.
                    findNavController().popBackStack()
                }
                w(tcToolbar)
                tvToolbarTitle.text = getString(R.string.menu_item_favorite_title)
            }
        }

        // Swiping an item removes it from the favourites
        val drawable = androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.icon_bookmark)!!
        // Every row may be swiped, and each swiped holder is passed to removeFavourite.
        val swipeCallback = SwipeToDeleteCallback(drawable, 8).apply {
            canSwipe = { true }
            onSwiped = ::removeFavourite
        }
        ItemTouchHelper(swipeCallback).attachToRecyclerView(binding!!.recycler)


        binding!!.run {
            recycler.run {
                layoutManager = LinearLayoutManager(context)
                this@run.adapter = this@FavouriteFragment.adapter.apply {
                    comingSoonString = getString(R.string.menu_item_favorite_title)
                    // Each selection navigates to the matching detail destination and passes the
                    // selected item as its argument.
                    onCatchupSelected = { catchup -> findNavController().navigate(FavouriteFragmentDirections.actionMainFragmentToCatchupFragment(catchup)) }
                    onMovieSelected = { movie -> findNavController().navigate(FavouriteFragmentDirections.actionMainFragmentToMovieFragment(movie)) }
                    onShowSelected = { show -> findNavController().navigate(FavouriteFragmentDirections.actionMainFragmentToSerialFragment(show)) }
                }
                (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

            }
        }
        viewModel.data.observe(viewLifecycleOwner) {
            adapter.run {
                data = it
                // Each emission rebinds the whole list without diffing.
                notifyDataSetChanged()
            }
        }
        viewModel.viewState.observe(viewLifecycleOwner) {
            // viewState is assigned earlier in this method, so it is set whenever this observer
            // fires.
            viewState?.update(it)
        }

    }

    /**
     * Expects a FavouriteViewHolder whose item is a GenericProduct; any other type throws
     * ClassCastException. The row is not removed from the adapter here, so the list changes only
     * when the data observer receives new data.
     */
    private fun removeFavourite(holder: RecyclerView.ViewHolder) {
        val id = ((holder as FavouriteViewHolder).item as GenericProduct).id
        val repository = viewModel.repository
        repository.api.deleteBookmark(repository.profile, id)
            .enqueue(DeleteBookmarkCallback(repository, id) {
                viewModel.repository.refresh()
            })
    }


}
