package com.belmenix.playnow.ui.main.main

import analytics.ScreenMeasurable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.CardListBinding
import app.drabevo.DrabeVoViewModel
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.IconDigest
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.account.account.AccountViewModel
import com.belmenix.playnow.ui.tabs.TabsFragment
import com.belmenix.playnow.ui.util.LoggingDataSourceErrorIndicator
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import app.datasource.DataSource
import app.cache.holder.DeviceConfig
import device.hasLargeScreen
import app.multi.MiscUtils.Companion.parentChain
import app.items.SectionedScreenAdapter
import app.talvovex.NdcaStore
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import app.tv.ui.LastItemVisibleListener
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.PlaybackTabs
import app.tv.ui.RentalViewModel
import app.tv.ui.StateViewController

/**
 * Home screen list. The adapter is built with the fragment and outlives each view, while the
 * binding exists only between onCreateView and onDestroyView.
 */
class MainScreenFragment : Fragment(), ScreenMeasurable {
    val adapter =
        SectionedScreenAdapter(
            monitor = get(),
            exUpcDataSource = get<DataSource>(named("ex_upc_contextual_info")).data,
            ndcaStore = get<NdcaStore>(named("ndca_contextual_info")),
            onItemClick = { item, anchor -> findFirstAncestorOfT()?.onItemClick(item, anchor) },
        )
    lateinit var loaderIndicator: LoaderIndicatorController
    internal val mainViewModel: MainViewModel by viewModel()
    private val sharedViewModel: RentalViewModel by sharedViewModel()

    private val voucherViewModel: VoucherViewModel by sharedViewModel()

    val accountViewModel: AccountViewModel by viewModel()
    private val contentViewModel: DrabeVoViewModel by sharedViewModel()

    private val playNowApi: PlayNowApi by inject()
    private val vodCategorySection by inject<DataSource>(named("catalog_vod_category_section")) { parametersOf() }
    internal val pageSize = 10

    override fun getScreenMeasurementParams() = measurementParams
    private val measurementParams: Map<String, Any>
        get() = emptyMap()

    private var binding: CardListBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = CardListBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released so the fragment does not keep the destroyed view.
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Errors go full screen only on large screens.
        loaderIndicator = LoaderIndicatorController(
            binding!!.footerText.progressCircle,
            LoggingDataSourceErrorIndicator(
                StateViewController(
                    recyclerView = binding!!.recycler,
                    errorView = binding!!.titleText.errorText,
                    displayFullscreenError = requireContext().hasLargeScreen,
                ),
            ),
            null,
        )

        sharedViewModel.rentalEvents.observe(viewLifecycleOwner) { handleDeepLink(it) }
        // The shared voucher model is cleared before its observer is attached.
        voucherViewModel.clear()
        voucherViewModel.vouchersLiveData.observe(viewLifecycleOwner) {
            val tabs = getTabsFragment()
            tabs?.showPossibleVoucher(it)
        }

        // With no current subscriber the comparison is false, so points billing is off.
        // verticalSliderFlag stays null in that case.
        adapter.isPointsBilling = playNowApi.currentSubscriber?.playBillingType == Subscriber.PlayBillingType.POINTS
        adapter.notifyDataSetChanged()
        adapter.verticalSliderFlag = playNowApi.currentSubscriber?.isApolloSubscriber
        adapter.notifyDataSetChanged()

        // Tutorial and candy banner data are only needed under points billing.
        if (adapter.isPointsBilling == true) {
            contentViewModel.tutorialSource.refresh()
            mainViewModel.candyBanner.refresh()
        }
        // Each handler looks up the ancestor at click time, so it reaches whichever ancestor hosts
        // the fragment then. When no ancestor of that type exists, the click is dropped.
        adapter.onItemClick = { item, anchor -> findFirstAncestorOfT()?.onItemClick(item, anchor) }
        adapter.notifyDataSetChanged()
        adapter.onMoreClick = { section -> findFirstAncestorOfT()?.onHeaderClick(section) }
        adapter.notifyDataSetChanged()
        adapter.onHeaderClick = { section -> findFirstAncestorOfT()?.onHeaderClick(section) }
        adapter.notifyDataSetChanged()
        adapter.onLiveClick = { item, anchor -> findFirstAncestorOfT()?.onLiveClick(item, anchor) }
        adapter.notifyDataSetChanged()
        adapter.onPlayClick = { url -> findFirstAncestorOfT()?.onPlayClick(url) }
        adapter.notifyDataSetChanged()
        adapter.onRentalClick = { item -> findFirstAncestorOfT()?.onRentalClick(item) }
        adapter.notifyDataSetChanged()
        adapter.onEpgClick = { item -> findFirstAncestorOfT()?.onEpgClick(item) }
        adapter.notifyDataSetChanged()
        adapter.onPacketClick = { resultId, productId, points ->
            findFirstAncestorOfI()?.onPacketClick(resultId, productId, points)
        }
        adapter.notifyDataSetChanged()
        adapter.onCandyClick = { id -> findFirstAncestorOfI()?.onCandyClick(id) }
        adapter.notifyDataSetChanged()
        adapter.onChannelClick = { channel -> findFirstAncestorOfT()?.onChannelClick(channel) }
        adapter.notifyDataSetChanged()
        adapter.onBannerClick = adapter::onBannerClick
        adapter.notifyDataSetChanged()
        adapter.onSectionClick = { source -> findFirstAncestorOfT()?.onHeaderClick(source) }
        adapter.notifyDataSetChanged()
        adapter.onVoucherClick = { digest -> openCategory(getString(R.string.good_play_deeplink).toUri(), digest) }
        adapter.notifyDataSetChanged()
        adapter.onAccountClick = { digest -> openCategory(getString(R.string.playnow_deeplink).toUri(), digest) }
        adapter.notifyDataSetChanged()

        binding!!.recycler.run {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            adapter = this@MainScreenFragment.adapter
            (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
            addOnScrollListener(LastItemVisibleListener(::loadingStartsAccountTabWhenNeed))
        }

        with(mainViewModel) {
            items.observe(viewLifecycleOwner) { (data, start, liveProgram) ->
                adapter.setItems(data, start, liveProgram)
            }
            hasBanners.observe(viewLifecycleOwner) {
                // A null value counts as hidden.
                adapter.setExUpcCampaignVisible(it == true)
            }
            tenantUpc.observe(viewLifecycleOwner) {
                adapter.setExUpcVisible(it == true)
            }

            characterSection.refresh()
            banners.refresh()
            repository.data.forEach { it.refresh() }
            userLives.refresh()
            lives.refresh()
            // A null login state is treated as logged out, and no reload happens.
            if (playNowApi.isLoggedIn.value == true) {
                subscriber.reload(::subscriber)
            }
            channelsWithEpg.value?.refresh()

            // Tenant info is refreshed only for UPC billing outside the "START" tenant. Without a
            // subscriber value it is skipped.
            if (subscriber.value?.playBillingType == Subscriber.PlayBillingType.UPC &&
                subscriber.value?.tenant != "START"
            ) {
                tenantUpcInfo.refresh()
            }
        }

        // The loader is shown before the section refresh starts, so it covers that load.
        loaderIndicator.showLoading()
        vodCategorySection.refresh()

        binding!!.header.setBackgroundResource(
            if (DeviceConfig.isTablet) {
                R.drawable.bg_gradient_portrait
            } else {
                R.drawable.bg_gradient_landscape
            },
        )
        // Rows are refreshed whenever the subscriber changes.
        playNowApi.subscriber.observe(viewLifecycleOwner) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Asks for more once the visible index is within pageSize of the end. For example, with 25
     * items, index 15 or more triggers loadMore. The launched work waits while the lifecycle is
     * below STARTED.
     */
    private fun loadingStartsAccountTabWhenNeed(index: Int) {
        if (index >= adapter.itemCount - pageSize) {
            lifecycleScope.launchWhenStarted {
                accountViewModel.loadMore()
            }
        }
    }

    /**
     * Expects a non-empty array. A first element that is not a Uri is ignored.
     */
    private fun handleDeepLink(args: Array<Any>) {
        (args[0] as? Uri)?.let {
            getTabsFragment()?.handleDeepLink(it, false)
        }
    }

    fun openCategory(
        uri: Uri,
        digest: IconDigest
    ) {
        val updatedUri = uri.buildUpon().appendPath(digest.targetCategory?.slug).build()
        getTabsFragment()?.handleDeepLink(updatedUri, false)
    }

    /**
     * Returns the first match in parentChain order, or null when none matches.
     */
    fun findFirstAncestorOfT(): PlaybackTabs? =
        parentChain()
            .filterIsInstance<PlaybackTabs>()
            .firstOrNull()

    fun findFirstAncestorOfI(): UiMarker? =
        parentChain()
            .filterIsInstance<UiMarker>()
            .firstOrNull()

    fun getTabsFragment(): TabsFragment? =
        parentChain()
            .filterIsInstance<TabsFragment>()
            .firstOrNull()

    companion object
}
