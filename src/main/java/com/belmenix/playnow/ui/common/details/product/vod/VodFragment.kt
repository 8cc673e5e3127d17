/*
 * Shows the details screen for one VOD product: it inflates a view binding, builds a compact
 * header wired to the ProductDetailsViewModel, and fills a tab pager whose pages depend on
 * productType. onViewCreated attaches every observer to viewLifecycleOwner before refreshing the
 * data sources, so header updates stop when the view is destroyed. onStart refreshes again each
 * time the fragment becomes visible. Playback and episode navigation are sent up the parent
 * fragment chain to the nearest matching fragment.
 */
package com.belmenix.playnow.ui.common.details.product.vod

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.work.LiveDataHelpers
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.cast.CastTrackViewModel
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.common.details.product.episodelist.EpisodeListFragment
import com.belmenix.playnow.ui.tabs.ThrottledTabAction
import databinding.FragmentVodBinding
import epg.BEpg
import app.multi.MiscUtils.Companion.parentChain
import livedata.asLiveData
import app.livedata.mapNotNull
import navigation.Navigator
import app.talvovex.NdcaStore
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import playback.play
import app.productdetails.ProductDetailsCompactHeader
import app.productdetails.ProductDetailsViewModel
import app.tv.ui.RentalViewModel
import errors.ErrorReporter
import java.text.DateFormat

/**
 * Shows the details of a VOD product; serials also get an episode list tab.
 */
class VodFragment : Fragment(), Navigator, ScreenMeasurable {

    /**
     * Created in onViewCreated, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vodHeaderHelper: ProductDetailsCompactHeader
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws
     * NullPointerException outside that window.
     */
    private var _binding: FragmentVodBinding? = null
    val binding: FragmentVodBinding
        get() = _binding!!
    internal var vodId: Long by coil.network.d_2(8)
    internal var productType: EntityType by com.bumptech.glide.c_2(8)
    var autoPlay: AutoPlay by com.bumptech.glide.load.data.k_2(8)
    /**
     * Koin creates the view model on first access and reads vodId and productType only then, so
     * both must be set before vodViewModel is first used.
     */
    val vodViewModel: ProductDetailsViewModel by viewModel {
        parametersOf(vodId, productType)
    }
    /**
     * Shared view models are scoped to the activity, so rental and cast state are shared with
     * other fragments of that activity.
     */
    private val rentalViewModel: RentalViewModel by sharedViewModel()
    private val castViewModel: CastTrackViewModel by sharedViewModel()
    /**
     * Resolved by Koin when the fragment is constructed, using the "ndca_contextual_info"
     * qualifier.
     */
    private val contextualInfo: NdcaStore = get(named("ndca_contextual_info"))
    private val dateFormat by lazy { DateFormat.getDateInstance() }

    override fun getScreenMeasurementParams() = measurementParams
    /**
     * Rebuilt on every call, so it reflects the current fields; for example, vodId 42 gives
     * productId "42".
     */
    private val measurementParams: Map<String, String>
        get() = mapOf(
            "productId" to vodId.toString(),
            "productType" to productType.toString(),
        )

    val isOnTabSelected: Boolean
        get() = BEpg.isEnabled(this)

    fun isScreenShowing(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view itself.
        _binding = FragmentVodBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here rather than kept
        // alive.
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        // These refreshes also run when the user returns to the screen, not only on first display.
        with(vodViewModel) {
            filmwebInfoDataSource.refresh()
            com.bumptech.glide.d_2.V(productDetailsDataSource)
            favouriteRepository.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vodHeaderHelper = ProductDetailsCompactHeader(view).also { header ->
            header.menu.onFavouriteClick = { vodViewModel.toggleFavourite() }
            header.setOnBackClick {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            // Repeated taps on the play button are throttled
            val playAction = ThrottledTabAction {
                (vodViewModel.productDetailsFlow.value as? ProductDetails)?.playWhenAvailable(autoPlay)
            }
            header.playButton.setOnClickListener { playAction() }
            // Index 1 is the second pager page, the episode tab for serials.
            header.menu.onEpisodesClick = {
                binding.tabPager.pager.currentItem = 1
            }
        }
        // Tied to the view lifecycle, so cast updates stop reaching the header once the view is
        // destroyed.
        castViewModel.castManager.connected.observe(viewLifecycleOwner) { isCastConnected ->
            vodHeaderHelper.setCastConnected(isCastConnected)
        }
        binding.tabPager.pager.adapter =
            when (productType) {
                // For serials, the secondary page is cast to EpisodeListFragment, and this throws
                // ClassCastException if the adapter supplies another type.
                EntityType.VOD_SERIAL -> VodPagerAdapter(
                    requireContext(),
                    childFragmentManager,
                    vodId,
                    vodId
                ).also { pagerAdapter ->
                    val episodes = (pagerAdapter.secondaryFragment as EpisodeListFragment).episodesAdapter
                    // Episode taps go to the nearest Navigator parent, or to this fragment itself
                    // when there is none.
                    episodes.onEpisodeClick = { episode ->
                        (findParentListener() ?: this).pushProduct(episode)
                    }
                    episodes.refresh()
                }
                else -> VodPagerAdapter(
                    requireContext(),
                    childFragmentManager,
                    EntityType.VOD,
                    vodId
                )
            }

        binding.tabPager.tabs.setupWithViewPager(binding.tabPager.pager)

        // Serials open on the episode tab rather than the first page.
        if (productType == EntityType.VOD_SERIAL) {
            binding.tabPager.pager.currentItem = 1
        }

        with(vodViewModel) {
            productDetailsFlow.observe(viewLifecycleOwner) { details ->
                vodHeaderHelper.bind(details)
            }
            filmwebInfoFlow.observe(viewLifecycleOwner) { filmwebInfo ->
                vodHeaderHelper.bind(filmwebInfo)
            }
            playNowApi.isLoggedIn.observe(viewLifecycleOwner, vodHeaderHelper::setFavouritesEnabled)
            favouriteFlow.observe(viewLifecycleOwner, vodHeaderHelper::setFavourite)
            // Each status goes to the header and to VodFragmentObserver; the status is passed as a
            // DataSourceException, or null when it is not one.
            productDetailsDataSource.status.asLiveData().observe(viewLifecycleOwner) { status ->
                vodHeaderHelper.setStatus(status)
                VodFragmentObserver(this@VodFragment, 4)(status as? com.belmenix.common.data.source.DataSourceException)
            }
            // These refreshes run after the observers are attached, so the first results reach the
            // header.
            filmwebInfoDataSource.refresh()
            productDetailsDataSource.refresh()
            favouriteRepository.refresh()
        }

        // Only the first non-null ProductDetails is used: a title "My Film" becomes "my_film", and
        // a missing title passes null.
        LiveDataHelpers.observeOnce(vodViewModel.productDetailsFlow.mapNotNull { it as? ProductDetails }) { product ->
            contextualInfo.setNdcaContextualData(
                product.title?.valueNullable
                    ?.replace(' ', '_')
                    ?.lowercase()
            )
        }
    }

    /**
     * Finds the first fragment in the parent chain that is a [Navigator].
     */
    fun findParentListener(): Navigator? =
        parentChain().firstOrNull { it is Navigator } as? Navigator

    /**
     * Finds the first fragment in the parent chain that is an [ErrorReporter].
     */
    fun findParentPlayer(): ErrorReporter? =
        parentChain().firstOrNull { it is ErrorReporter } as? ErrorReporter

    /**
     * Plays through the first UiMarker in the parent chain; if there is none, tapping play does
     * nothing.
     */
    private fun ProductDetails.playWhenAvailable(autoPlay: AutoPlay) {
        parentChain()
            .mapNotNull { it as? UiMarker }
            .firstOrNull()
            ?.play(product = this, autoPlay = autoPlay)
    }

    companion object : VodDetailsHelper
}
