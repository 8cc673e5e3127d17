/*
 * Shows a season spinner above an episode list for one product. newInstance stores the product and
 * season ids, and the view model is built from that product id. onCreateView binds the layout, and
 * onViewCreated connects the adapters and observes seasons, the selected season, episodes and
 * status for the view's lifetime. onStart refreshes the episode source each time the fragment
 * becomes visible, clearing it first for logged-out users. binding exists only between
 * onCreateView and onDestroyView, and onViewCreated uses it with !! so it relies on that window.
 */
package com.belmenix.playnow.ui.common.details.product.episodelist

import app.binding.TabPagerBinding
import app.season.SeasonAdapter
import analytics.ScreenMeasurable
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.work.LiveDataHelpers
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import androidx.appcompat.widget.SeasonSpinnerListener
import com.bumptech.glide.load.data.k_2
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.dependency.LambdaDispatcher
import org.koin.core.parameter.parametersOf
import com.belmenix.playnow.ui.account.account.yourcontent.rental.FunctionObserver
import coil.network.d_2
import app.diff.ItemDiffCallback
import java.util.concurrent.Executor
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.recyclerview.widget.AsyncDifferConfig

class EpisodeListFragment : Fragment(), ScreenMeasurable {
    var binding: TabPagerBinding? = null

    // Binds the views by hand and reports the first missing view by its resource name.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.tab_pager, container, false)
        // id is reassigned before each lookup so a failure reports the view that was missing; if
        // the recycler view is found but the spinner is not, the message names the spinner id.
        var id = R.id.recycler_view
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
        if (recyclerView != null) {
            id = R.id.spinner
            val spinner = ViewBindings.findChildViewById<Spinner>(view, id)
            if (spinner != null) {
                val root = view as RelativeLayout
                binding = TabPagerBinding(root, recyclerView, spinner, 4)
                return root
            }
        }
        // Reached only when one of the two lookups returned null.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so no views are held after destruction; any later binding!! would throw.
        binding = null
    }

    companion object {
        /** The episode list of product [productId], opened on season [seasonId]. */
        fun newInstance(productId: Long, seasonId: Long) = EpisodeListFragment().apply {
            this.productId = productId
            this.seasonId = seasonId
        }
    }

    private var placeholder: Drawable? = null

    private var productId: Long by k_2(4)

    internal var seasonId: Long by d_2(5)

    /** The series whose seasons are listed (the product id). */
    internal val seriesId: Long get() = productId

    /**
     * The factory reads productId, so it must be set through newInstance before the view model is
     * first accessed.
     */
    internal val viewModel: EpisodeListViewModel by viewModel { parametersOf(productId) }

    /**
     * Resolved from Koin once on first use, under a lock.
     */
    private val playNowApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<PlayNowApi>()
    }

    val spinnerAdapter = SeasonAdapter()
    /**
     * List diffs run on the injected Executor, off the main thread; stable ids let RecyclerView
     * match items across updates.
     */
    private val listAdapter = EpisodeListAdapter(
        AsyncDifferConfig.Builder(ItemDiffCallback(0)).setBackgroundThreadExecutor(get<Executor>()).build()
    ).apply {
        setHasStableIds(true)
    }

    override fun getScreenMeasurementParams(): Map<String, String> =
        mapOf(
            "productId" to productId.toString(),
            "seasonId" to seasonId.toString()
        )

    override fun onStart() {
        super.onStart()
        val viewModel = viewModel
        // A null value, before anything is emitted, counts as logged out because of the == true
        // check.
        val loggedIn = playNowApi.isLoggedIn().value == true
        val source = viewModel.episodesSource
        // Cached episodes are dropped for logged-out users before refreshing.
        if (!loggedIn) {
            source.clear()
        }
        com.bumptech.glide.d_2.V(viewModel.product)
        // Runs after the optional clear, so logged-out users reload from an empty source.
        source.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val spinner = binding!!.pager as Spinner
        spinner.adapter = spinnerAdapter
        spinner.onItemSelectedListener = SeasonSpinnerListener(1, this)
        val recyclerView = binding!!.tabs as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = listAdapter
        with(viewModel) {
            LiveDataHelpers.observeOnce(seasons, LambdaDispatcher(26, this@EpisodeListFragment, this))
            seasons.observe(
                viewLifecycleOwner,
                FunctionObserver(19, EpisodeListCallback(this@EpisodeListFragment, 0))
            )
            selectedSeason.observe(
                viewLifecycleOwner,
                FunctionObserver(19, EpisodeListCallback(this@EpisodeListFragment, 1))
            )
            // Each emitted episode list is handed to submitList, which diffs it against the shown
            // list before updating rows.
            episodes.observe(viewLifecycleOwner, FunctionObserver(19, listAdapter::submitList))
            status.observe(
                viewLifecycleOwner,
                FunctionObserver(19, EpisodeListCallback(this@EpisodeListFragment, 2))
            )
        }
    }
}
