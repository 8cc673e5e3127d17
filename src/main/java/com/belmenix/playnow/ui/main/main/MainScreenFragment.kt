/*
 * Builds the main screen as one RecyclerView driven by a sectioned adapter, and routes its clicks
 * to the nearest ancestors that implement PlaybackTabs, UiMarker or TabsFragment, found through
 * parentChain. onCreateView inflates the binding, and onViewCreated then wires the loader,
 * observers, adapter callbacks and recycler before starting the data refreshes. List content
 * arrives only through mainViewModel.items; scrolling near the end asks accountViewModel for more.
 * The adapter lives in a field, so it outlives each view, and onDestroyView detaches it before
 * dropping the binding.
 */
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
import com.belmenix.playnow.ui.main.main.MainScreenBinding as CardListBinding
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
import app.items.ProductSectionItem
import app.items.ResultItem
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

class MainScreenFragment : Fragment(), ScreenMeasurable {
    /**
     * Built once per fragment instance at construction, resolving its dependencies from Koin; the
     * onItemClick given here is replaced in onViewCreated.
     */
    val adapter =
        SectionedScreenAdapter(
            monitor = get(),
            exUpcDataSource = get<DataSource>(named("ex_upc_contextual_info")).data,
            ndcaStore = get<NdcaStore>(named("ndca_contextual_info")),
            onItemClick = { item, anchor -> findFirstAncestorOfT()?.onItemClick(item, anchor) },
        )
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loaderIndicator: LoaderIndicatorController
    internal val mainViewModel: MainViewModel by viewModel()
    private val sharedViewModel: RentalViewModel by sharedViewModel()

    private val voucherViewModel: VoucherViewModel by sharedViewModel()

    val accountViewModel: AccountViewModel by viewModel()
    private val contentViewModel: DrabeVoViewModel by sharedViewModel()

    private val playNowApi: PlayNowApi by inject()
    private val vodCategorySection by inject<DataSource>(named("catalog_vod_category_section")) { parametersOf() }
    /**
     * Look-ahead for paging: with 30 items, loading starts once the visible index reaches 20.
     */
    internal val pageSize = 10

    override fun getScreenMeasurementParams() = measurementParams
    private val measurementParams: Map<String, Any>
        get() = emptyMap()

    /**
     * Non-null only between onCreateView and onDestroyView, which the !! uses in onViewCreated
     * rely on.
     */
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
        // Clearing the recycler's adapter first unhooks the long-lived adapter field from the
        // RecyclerView being destroyed.
        binding?.recycler?.adapter = null
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Progress is shown on the footer's progress circle, and errors go to a
        // StateViewController that shows the error text in place of the recycler, fullscreen on
        // large screens.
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

        // Only a Uri in the first element of each event is acted on, through handleDeepLink.
        sharedViewModel.rentalEvents.observe(viewLifecycleOwner) { handleDeepLink(it) }
        // the network type marks the channels limited off the operator's network (MainScreenHandler kind 0)
        sharedViewModel.keyObserver.observe(viewLifecycleOwner) { MainScreenHandler(this, 0)(it) }
        voucherViewModel.clear()
        voucherViewModel.vouchersLiveData.observe(viewLifecycleOwner) {
            val tabs = getTabsFragment()
            tabs?.showPossibleVoucher(it)
        }

        // False when there is no current subscriber, because null does not equal POINTS;
        // verticalSliderFlag can stay null in that case.
        adapter.isPointsBilling = playNowApi.currentSubscriber?.playBillingType == Subscriber.PlayBillingType.POINTS
        adapter.refreshItems()
        adapter.verticalSliderFlag = playNowApi.currentSubscriber?.isApolloSubscriber
        adapter.refreshItems()

        // The tutorial and candy banner sources are refreshed only for points-billing subscribers.
        if (adapter.isPointsBilling == true) {
            contentViewModel.tutorialSource.refresh()
            mainViewModel.candyBanner.refresh()
        }
        // Every clicked item is cast to ProductSectionItem, and a section without a deep link does
        // nothing.
        adapter.onItemClick = { item -> (item as ProductSectionItem).getSection().deepLink?.let { getTabsFragment()?.handleDeepLink(it, false) } }
        adapter.refreshItems()
        // The candy banner's second button spends points through MainActivity.onCandyClick.
        adapter.onMoreClick = { findFirstAncestorOfI()?.onCandyClick(null) }
        adapter.refreshItems()
        adapter.onHeaderClick = MainScreenAction(this, 2)
        adapter.refreshItems()
        adapter.onLiveClick = MainScreenAction(this, 0)
        adapter.refreshItems()
        adapter.onPlayClick = { url -> findFirstAncestorOfT()?.onPlayClick(url) }
        adapter.refreshItems()
        adapter.onRentalClick = { item -> findFirstAncestorOfT()?.onRentalClick(item) }
        adapter.refreshItems()
        adapter.onEpgClick = { item -> findFirstAncestorOfT()?.onEpgClick(item) }
        adapter.refreshItems()
        adapter.onPacketClick = { resultId, productId, points ->
            findFirstAncestorOfI()?.onPacketClick(resultId, productId, points)
        }
        adapter.refreshItems()
        adapter.onCandyClick = { id -> findFirstAncestorOfI()?.onCandyClick(id) }
        adapter.refreshItems()
        adapter.onChannelClick = { channel -> findFirstAncestorOfT()?.onChannelClick(channel) }
        adapter.refreshItems()
        // Banners without urlApp are ignored; this path passes true where the other deep-link
        // calls pass false.
        adapter.onBannerClick = { banner -> banner.urlApp?.let { getTabsFragment()?.openDeepLink(Uri.parse(it), true) } }
        adapter.refreshItems()
        adapter.onSectionClick = { source -> findFirstAncestorOfT()?.onHeaderClick(source) }
        adapter.refreshItems()
        // Voucher and account clicks share openCategory and differ only in the base deep link
        // string they start from.
        adapter.onVoucherClick = { digest -> openCategory(getString(R.string.good_play_deeplink).toUri(), digest) }
        adapter.refreshItems()
        adapter.onAccountClick = { digest -> openCategory(getString(R.string.playnow_deeplink).toUri(), digest) }
        adapter.refreshItems()

        binding!!.recycler.run {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            adapter = this@MainScreenFragment.adapter
            (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
            // The listener reports the last visible index to loadingStartsAccountTabWhenNeed.
            addOnScrollListener(LastItemVisibleListener(::loadingStartsAccountTabWhenNeed))
        }

        with(mainViewModel) {
            // Only ResultItem entries reach the adapter, and a null list is passed on as null.
            items.observe(viewLifecycleOwner) { data ->
                adapter.submitList((data as List<*>?)?.filterIsInstance<ResultItem>())
            }
            // A null value from either LiveData counts as false and hides the section.
            hasBanners.observe(viewLifecycleOwner) {
                adapter.setExUpcCampaignVisible(it == true)
            }
            tenantUpc.observe(viewLifecycleOwner) {
                adapter.setExUpcVisible(it == true)
            }

            characterSection.refresh()
            banners.refresh()
            // The page is loaded before each data source it holds is refreshed.
            repository.loadPage()
            repository.data.forEach { it.refresh() }
            userLives.refresh()
            lives.refresh()
            // The subscriber refresh runs only when isLoggedIn is exactly true; null counts as
            // logged out.
            if (playNowApi.isLoggedIn.value == true) {
                playNowApi.refreshSubscriber {}
            }
            (channelsWithEpg.value as DataSource?)?.refresh()

            // tenantUpcInfo refreshes only for UPC billing with a tenant other than "START"; a
            // null subscriber fails the first check.
            if (subscriber.value?.playBillingType == Subscriber.PlayBillingType.UPC &&
                subscriber.value?.tenant != "START"
            ) {
                tenantUpcInfo.refresh()
            }
        }

        // Loading is shown right before the VOD category section refresh starts.
        loaderIndicator.showLoading()
        vodCategorySection.refresh()

        // Tablets get the portrait gradient, and every other device gets the landscape one.
        binding!!.header.setBackgroundResource(
            if (DeviceConfig.isTablet) {
                R.drawable.bg_gradient_portrait
            } else {
                R.drawable.bg_gradient_landscape
            },
        )
        // Every change to the subscriber rebinds the adapter's items.
        playNowApi.subscriber.observe(viewLifecycleOwner) {
            adapter.refreshItems()
        }
    }

    /**
     * Example with pageSize 10 and 25 items: index 14 does nothing, while index 15 or higher
     * triggers loadMore.
     */
    private fun loadingStartsAccountTabWhenNeed(index: Int) {
        if (index >= adapter.itemCount - pageSize) {
            // The coroutine waits until the fragment is at least STARTED before it calls loadMore.
            lifecycleScope.launchWhenStarted {
                accountViewModel.loadMore()
            }
        }
    }

    /**
     * Expects at least one element in args; anything other than a Uri in the first slot is
     * ignored.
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
        // With slug "movies", base/x becomes base/x/movies; with no category or no slug, the base
        // uri is used unchanged.
        val updatedUri = digest.targetCategory?.slug?.let { uri.buildUpon().appendPath(it).build() } ?: uri
        getTabsFragment()?.handleDeepLink(updatedUri, false)
    }

    /**
     * Returns null when no ancestor matches, so the ?. calls at the click sites do nothing; the
     * two lookups below follow the same rule.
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
