/*
 * Shows one episode's details: it inflates a collapsing-header layout, keeps a few of its views in
 * a binding, and wires a compact header, a tabbed pager and several view models together. The
 * episode's view model is built from episodeId, so instance() must set episodeId and autoPlay
 * before the fragment first touches that view model. Once the view exists, LiveData observers push
 * details into the header, the rental view model, favourite state and the nearest ErrorReporter
 * ancestor. Playback, whether from the first loaded product or from an episode tapped in the
 * pager, is passed to the first PlaybackTabs ancestor found.
 */
package com.belmenix.playnow.ui.common.details.product.episodevod

import errors.ErrorReporter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.work.LiveDataHelpers
import backpress.handleBackPressed
import app.binding.TabPagerBinding
import app.binding.ToolbarHeaderBinding
import com.bumptech.glide.c_2
import com.bumptech.glide.load.data.k_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.ui.cast.CastTrackViewModel
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.tabs.ThrottledTabAction
import hierarchy.allAbove
import app.livedata.toMediator
import analytics.ScreenMeasurable
import navigation.Navigator
import app.talvovex.NdcaStore
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import app.productdetails.ProductDetailsCompactHeader
import app.productdetails.ProductDetailsViewModel
import rental.RentalHost
import app.tv.ui.RentalViewModel
import utils.findChildViewById
import utils.startPlayback
import com.bumptech.glide.d_2
import com.belmenix.playnow.ui.common.details.product.vod.bind
import com.belmenix.playnow.ui.common.details.product.vod.setFavourite
import com.belmenix.playnow.ui.common.details.product.vod.setFavouritesEnabled

class EpisodeVodFragment : Fragment(), Navigator, ScreenMeasurable {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep a destroyed
     * view tree alive.
     */
    private var _binding: ToolbarHeaderBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only use it while the view
     * exists.
     */
    private val binding get() = _binding!!

    internal var episodeId: Long by c_2(5)

    internal var autoPlay: AutoPlay by k_2(5)

    /**
     * The parameter lambda runs on first access and reads episodeId then, so episodeId must
     * already be assigned.
     */
    private val episodeVodViewModel: ProductDetailsViewModel by viewModel {
        parametersOf(episodeId, com.belmenix.playnow.api.v2.common.dto.EntityType.VOD_EPISODE)
    }

    private val playerViewModel: PlayerViewModel by sharedViewModel()

    private val rentalViewModel: RentalViewModel by sharedViewModel()

    private val castViewModel: CastTrackViewModel by sharedViewModel()

    private val ndcaStore: NdcaStore by inject(named("ndca_contextual_info"))

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Tags the screen with its episode, e.g. episodeId 42 gives a map of "episodeId" to "42".
     */
    override fun getScreenMeasurementParams() =
        mapOf("episodeId" to episodeId.toString())

    private lateinit var vodHeaderHelper: ProductDetailsCompactHeader

    private lateinit var episodeVodPagerAdapter: EpisodeVodPagerAdapter

    /**
     * Always claims the back press, and onBackPressed passes it on to handleBackPressed.
     */
    override fun shouldHandleBack(): Boolean {
        return true
    }

    override fun onBackPressed(): Boolean {
        return handleBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the root must be a FrameLayout because of
        // the cast below.
        val view = inflater.inflate(2131558518, container, false)

        // Every child below is required by the layout; a missing one fails like a generated view binding
        fun requireChild(id: Int): View =
            findChildViewById(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Children whose result is discarded are still looked up, so a layout without them fails
        // here, not later.
        requireChild(2131361929) as AppBarLayout
        val image = requireChild(2131361977) as ImageView
        requireChild(2131361978) as ImageView
        val collapsingToolbar = requireChild(2131362080) as CollapsingToolbarLayout
        requireChild(2131362105) as CoordinatorLayout
        val title = requireChild(2131362305) as TextView
        val tabPager = TabPagerBinding.bind(requireChild(2131362377))
        requireChild(2131362438) as ConstraintLayout
        val poster = requireChild(2131362550) as ImageView
        val detailsContainer = requireChild(2131362735) as LinearLayout
        val description = requireChild(2131362977) as TextView
        requireChild(2131363122) as Toolbar
        requireChild(2131363208) as TextView

        val root = view as FrameLayout
        // Only the views the fragment uses later go into the binding; the presence-checked ones
        // are not kept.
        _binding = ToolbarHeaderBinding(
            root,
            image,
            collapsingToolbar,
            title,
            tabPager,
            poster,
            detailsContainer,
            description
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        val viewModel = episodeVodViewModel
        // Reloads seasons and extras each time the fragment starts again, such as on returning
        // from another screen.
        viewModel.seasonSource.refresh()
        d_2.V(viewModel.detailsSource)
        viewModel.extrasSource.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each header control forwards to an action on the episode view model.
        vodHeaderHelper = ProductDetailsCompactHeader(view).apply {
            menuHelper.onCalendarClick = { episodeVodViewModel.addToCalendar() }
            showBookmarks { episodeVodViewModel.toggleBookmark() }
            // The reminder click is wrapped in ThrottledTabAction instead of being a plain
            // listener.
            alarmButton.setOnClickListener(ThrottledTabAction {
                episodeVodViewModel.setReminder()
            })
            menuHelper.onVotingClick = { episodeVodViewModel.vote() }
        }

        // Details are reloaded whenever the cast connection LiveData emits, including the current
        // value delivered on subscribe.
        castViewModel.session.isConnected.observe(viewLifecycleOwner) {
            episodeVodViewModel.detailsSource.refresh()
        }

        // Built on childFragmentManager, so the tab pages are children of this fragment and follow
        // its lifecycle.
        episodeVodPagerAdapter = EpisodeVodPagerAdapter(
            requireContext(),
            childFragmentManager
        ).apply {
            // Starts with no sort field or direction, scoped to this episode.
            update(sortBy = null, sortDir = null, episodeId = this@EpisodeVodFragment.episodeId)
            onEpisodeClick = { details -> startPlayback(details, this@EpisodeVodFragment.autoPlay) }
        }

        binding.tabPager.apply {
            viewPager.apply {
                adapter = episodeVodPagerAdapter
                // Keeps up to two pages on each side of the current one alive while swiping.
                setOffscreenPageLimit(2)
            }
            // The tab strip takes its tabs and titles from the pager's adapter.
            tabLayout.setupWithViewPager(viewPager)
        }

        with(episodeVodViewModel) {
            episodeDetails.observe(viewLifecycleOwner) { details ->
                vodHeaderHelper.bind(details)
            }
            productDetails.observe(viewLifecycleOwner) { details ->
                rentalViewModel.setProduct(details)
            }
            series.observe(viewLifecycleOwner) {
                // If no RentalHost ancestor exists, the series update is dropped.
                findRentalHost?.setSeries(it)
            }

            account.isLoggedIn().observe(viewLifecycleOwner, vodHeaderHelper::setFavouritesEnabled)

            isFavourite.observe(viewLifecycleOwner, vodHeaderHelper::setFavourite)

            // Loading state is routed through a mediator and reported to the first ErrorReporter
            // ancestor, if any.
            detailsSource.state().toMediator().observe(viewLifecycleOwner) { state ->
                findErrorReporter?.onStateChanged(state)
            }

            seasonSource.refresh()
            detailsSource.refresh()
            extrasSource.refresh()
        }

        // Any change in what is playing redraws every page, so episode rows can reflect the
        // current item.
        playerViewModel.nowPlaying.observe(viewLifecycleOwner) {
            episodeVodPagerAdapter.notifyDataSetChanged()
        }

        // Observed once, so only the first product details starts playback with the fragment's
        // autoPlay value.
        LiveDataHelpers.observeOnce(episodeVodViewModel.productDetails) { details ->
            startPlayback(details, autoPlay)
        }
    }

    /**
     * Takes the first RentalHost in allAbove, or null when none is found.
     */
    private val findRentalHost: RentalHost?
        get() = allAbove.filterIsInstance<RentalHost>().firstOrNull()

    private val findPlaybackTabs: PlaybackTabs?
        get() = allAbove.filterIsInstance<PlaybackTabs>().firstOrNull()

    /**
     * Same lookup as above, written as a predicate with a safe cast. It also yields null when
     * there is no match.
     */
    private val findErrorReporter: ErrorReporter?
        get() = allAbove.firstOrNull { it is ErrorReporter } as? ErrorReporter

    /**
     * Does nothing when no PlaybackTabs ancestor is found.
     */
    private fun startPlayback(details: ProductDetails, play: AutoPlay) {
        findPlaybackTabs?.startPlayback(
            details = details,
            autoPlay = play,
        )
    }

    companion object : EpisodeVodPresenter {
        /**
         * Assigns both delegated properties before the fragment is attached, so the view model's
         * lambda can read episodeId later.
         */
        fun instance(episodeId: Long, autoPlay: AutoPlay) = EpisodeVodFragment().apply {
            this.episodeId = episodeId
            this.autoPlay = autoPlay
        }
    }
}
