/*
 * Lists the user's favourite products in a RecyclerView with swipe-to-delete, inside a layout that
 * other screens also use. onViewCreated builds the loader and state controllers, starts the
 * repository load, then sends viewModel.products to the adapter and favouriteState to the state
 * controller. Swiping a row sends deleteBookmark for its product id, and the callback reloads the
 * repository through init. onDestroyView clears the binding, stateViews and the recycler's link to
 * the adapter, while the adapter field itself lives as long as the fragment.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.favourite

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belmenix.playnow.ui.account.account.showOnly
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.binding.ActivatePacketBinding
import bookmarks.DeleteBookmarkCallback
import com.google.android.gms.internal.measurement.H1_2
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import device.DeviceUtils
import java.util.concurrent.Executor
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController
import app.swipe.SwipeActionCallback

class FavouriteFragment : Fragment(), ScreenMeasurable {

    companion object

    internal val viewModel: FavouriteViewModel by viewModel()
    /**
     * Created once per fragment with an Executor from Koin, so it outlives each view;
     * onDestroyView detaches it so the old RecyclerView can be released.
     */
    internal val adapter = FavouriteAdapter(get<Executor>())
    internal val toolbarHelper = H1_2(17)
    /**
     * Null outside the view's lifetime; loaderIndicator throws if read then.
     */
    var stateViews: LoaderIndicatorController? = null
    private var binding: ActivatePacketBinding? = null

    override fun getScreenMeasurementParams(): Map<String, String>
        = emptyMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = ActivatePacketBinding.inflate(inflater, container, false)
        binding = root
        return root.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.recycler?.adapter = null
        binding = null
        stateViews = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val progressCircle = binding!!.progressLayout.progressCircle
        val recycler = binding!!.recycler
        val errorText = binding!!.errorInclude.errorText
        val isTablet = DeviceUtils.isTablet(requireContext())
        val stateView = StateViewController(recycler, errorText, isTablet, 4)
        stateViews = LoaderIndicatorController(progressCircle, stateView, binding!!.emptyInclude.errorText)

        // Loads before any observer is registered; the retry click and each finished delete call
        // init again to reload.
        viewModel.repository.init()

        // Each emission of toolbarHelper.a rebuilds the options menu, but only while the view is
        // alive.
        toolbarHelper.a.observe(viewLifecycleOwner) { requireActivity().invalidateOptionsMenu() }

        val toolbar = binding!!.toolbar
        toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        toolbarHelper.u(toolbar)

        binding!!.titleText.text = getString(R.string.favorites_title)
        // The layout is shared with other screens: this one shows only the views it sets.
        (view as ViewGroup).showOnly(toolbar, binding!!.titleText, recycler, progressCircle, errorText, binding!!.emptyInclude.errorText)

        val deleteImg = ContextCompat.getDrawable(requireContext(), R.drawable.delete)!!
        val swipeCallback = SwipeActionCallback(deleteImg, 8).apply {
            // Every row may be swiped; removeFavourite restores any row that is not a FavouriteViewHolder.
            canSwipe = { true }
            onSwiped = this@FavouriteFragment::removeFavourite
        }
        ItemTouchHelper(swipeCallback).attachToRecyclerView(binding!!.recycler)

        val favoritesList = binding!!.recycler
        favoritesList.layoutManager = LinearLayoutManager(favoritesList.context)
        adapter.headerText = getString(R.string.favorites_title)
        adapter.onItemClick = { item -> navigateToProduct(item) }
        adapter.onMoreClick = { item -> showProductOptions(item) }
        adapter.onRetryClick = { viewModel.repository.init() }
        favoritesList.adapter = adapter

        (favoritesList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        viewModel.products.observe(viewLifecycleOwner) { adapter.submitList(it) }
        // Safe-called because stateViews is cleared in onDestroyView.
        viewModel.favouriteState.observe(viewLifecycleOwner) { stateViews?.updateState(it) }
    }

    private fun removeFavourite(viewHolder: RecyclerView.ViewHolder) {
        // Throws if the item of a FavouriteViewHolder is not a GenericProduct.
        val holder = viewHolder as? FavouriteViewHolder
        if (holder == null) {
            // ItemTouchHelper leaves a swiped row out of view, so rebinding it puts a row that
            // cannot be deleted back in place.
            adapter.notifyItemChanged(viewHolder.adapterPosition)
            return
        }
        val id = (holder.item as GenericProduct).id
        val repository = viewModel.repository
        // The request is enqueued asynchronously, and DeleteBookmarkCallback gets the repository,
        // the id and a lambda that reloads the list through init.
        repository.api.deleteBookmark(repository.bookmarkType, id)
            .enqueue(DeleteBookmarkCallback(repository, id) { viewModel.repository.init() })
    }

    /** Opens the favourite's details in the nearest playback tabs. */
    private fun navigateToProduct(item: GenericProduct) = FavouriteFragmentAction(this, 2)(item)

    /**
     * Works like navigateToProduct: it builds a FavouriteFragmentAction from this fragment and a
     * code, then invokes it with the item.
     */
    private fun showProductOptions(item: GenericProduct) = FavouriteFragmentAction(this, 3)(item)

    /** The state views of the current view; set in onViewCreated. */
    internal val loaderIndicator get() = stateViews!!
}
