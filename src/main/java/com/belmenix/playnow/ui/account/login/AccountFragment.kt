/*
 * Shows the account screen as one RecyclerView inside a swipe-to-refresh container, fed by a
 * ConcatAdapter that places the account adapter's sections before a channels list. onCreateView
 * finds the required child views and builds the AccountBinding. onViewCreated then wires the
 * refresh and scroll listeners, the StateController, the adapter callbacks and the LiveData
 * observers of the account, voucher and channels view models, all tied to viewLifecycleOwner.
 * binding is non-null only between onCreateView and onDestroyView, so every binding!! use,
 * including in navigateToPackets, setLayoutManager and setRecyclerHorizontalMargin, must happen
 * while the view exists.
 */
package com.belmenix.playnow.ui.account.login

import analytics.MeasuredScreen
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import callback.ActionCallback
import channels.ChannelSources
import com.belmenix.playnow.ui.HostFragment
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.login.packet.PacketDetailsDialogFragment
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.tv.tv.channels.ChannelsAdapter
import com.belmenix.playnow.ui.tv.tv.channels.TvChannelsViewModel
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import common.ProgressBinding
import common.dpToPx
import config.ConfigHolder
import device.isTablet
import errorview.ErrorTextBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import layout.ContextualInfoSource
import layout.DefaultLayout
import layout.LayoutType
import layout.LayoutTypeLiveData
import layout.WideLayout
import livedata.wrapCollectionLiveData
import livedata.wrapLiveData
import loading.refresh
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import shared.SharedViewModelHolder
import state.RecyclerStateHolder
import state.StateController
import viewbinding.AccountBinding
import java.util.concurrent.Executor
import app.multi.MiscUtils.Companion.parentChain

/**
 * Keeps the binding and StateController in nullable fields so they can be dropped with the view,
 * while the view models, adapters and config are fields that live as long as the fragment
 * instance.
 */
class AccountFragment : Fragment(), MeasuredScreen {
    override fun getScreenMeasurementParams(): Map<String, String> = emptyMap()

    val accountViewModel: AccountViewModel by viewModel()

    /**
     * Obtained with Koin's sharedViewModel, so the instance is scoped to the hosting activity and
     * shared with other fragments there, unlike the fragment-scoped viewModel() fields.
     */
    val voucherViewModel: VoucherViewModel by sharedViewModel()

    val playerViewModel: PlayerViewModel by viewModel()

    val sharedViewModel: SharedViewModelHolder by sharedViewModel()

    val tvChannelsViewModel: TvChannelsViewModel by viewModel()

    /**
     * Created when the fragment is constructed, with an Executor and the contextual info source
     * registered under the given Koin name; because it is a field, it keeps its items across view
     * recreation.
     */
    val channelsAdapter =
        ChannelsAdapter(get<Executor>(), get<ContextualInfoSource>(named("ndca_contextual_info")))

    /**
     * Resolved lazily, so it is first built when onViewCreated maps it.
     */
    private val layoutTypeSource: LayoutTypeLiveData by lazy(AccountFragmentAction(this, 9))

    val config = ConfigHolder(2).also {
        it.iconSize = 30
    }

    val adapter: AccountAdapter by lazy(AccountFragmentAction(this, 10))

    /**
     * Set in onCreateView and cleared in onDestroyView; null whenever the fragment has no view.
     */
    var binding: AccountBinding? = null

    var stateController: StateController? = null

    private var layoutType: LayoutType? = null

    var packetDetailsFragment:
            PacketDetailsDialogFragment? = null

    var pendingPacketId: String? = null

    companion object

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching to the container, as Fragment.onCreateView requires; the root
        // view is later cast to SwipeRefreshLayout.
        val view = inflater.inflate(2131558667, container, false)
        // Binds the required child views, remembering the id of the one that is missing
        var missingId = 2131362086
        // Each lookup sets missingId before it runs, so a null result drops out of the nesting
        // with the id of the first missing view, and later lookups are skipped.
        if ((androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362086) as CoordinatorLayout?) != null) {
            missingId = 2131362451
            val emptyView = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362451)
            if (emptyView != null) {
                emptyView as TextView
                missingId = 2131362453
                val errorView = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362453)
                if (errorView != null) {
                    val error = ErrorTextBinding(errorView as TextView)
                    missingId = 2131362455
                    val progressView = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362455)
                    if (progressView != null) {
                        val progressLayout = progressView as FrameLayout
                        val progress = ProgressBinding(19, progressLayout, progressLayout)
                        missingId = 2131362810
                        val recycler = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362810) as RecyclerView?
                        if (recycler != null) {
                            // The inflated root is itself the SwipeRefreshLayout, and it goes into
                            // the binding twice, once as the root and once as the refresh view.
                            val swipeRefresh = view as SwipeRefreshLayout
                            missingId = 2131363044
                            val toolbar = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131363044) as Toolbar?
                            if (toolbar != null) {
                                missingId = 2131363043
                                val toolbarTitle = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131363043) as TextView?
                                if (toolbarTitle != null) {
                                    binding = AccountBinding(
                                        swipeRefresh,
                                        error,
                                        progress,
                                        recycler,
                                        swipeRefresh,
                                        toolbar,
                                        toolbarTitle,
                                    )
                                    return swipeRefresh
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; throwing with the resource name makes a broken
        // layout fail at once instead of leaving binding null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the view hierarchy while the fragment instance may live on, for example on the
        // back stack; binding!! calls throw until onCreateView runs again.
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        binding!!.swipeRefresh.setOnRefreshListener(androidx.media3.session.a0_2(9, this))

        binding!!.recyclerAccountFragment.addOnScrollListener(androidx.recyclerview.widget.v_2(1, this))

        // Clears the toolbar's navigation icon, so no up button is shown.
        binding!!.toolbar.setNavigationIcon(null)

        val progressCircle = binding!!.progress.progressCircle
        val recyclerAccountFragment = binding!!.recyclerAccountFragment
        val errorText = binding!!.error.errorText
        val tablet = isTablet(requireContext())
        // Built only once the binding exists, from the progress circle, the recycler and the error
        // text; it is stored in the field so other members can reach it.
        stateController = StateController(
            progressCircle,
            RecyclerStateHolder(recyclerAccountFragment, errorText, tablet, 4),
            null,
        )

        accountViewModel.loading.observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 1)))
        accountViewModel.error.observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 8)))

        // LiveData replays its latest value to a new observer, so the result of this load still
        // reaches the observer below even if it is already set when the observer registers.
        voucherViewModel.loadVouchers()
        voucherViewModel.voucherState.observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 16)))

        // Account sections come first, so channel items follow them in adapter positions.
        val concatAdapter = ConcatAdapter(adapter, channelsAdapter)

        // The layout type source is mapped through a listener and wrapped before it is observed
        // with the view's lifecycle.
        val layoutTypes = wrapLiveData(layoutTypeSource.map(AccountFragmentListener(this, 17)))
        layoutTypes.observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 18)))

        val recycler = binding!!.recyclerAccountFragment
        // When the boolean resource is true, the current value of the wrapped source decides the
        // grid, and it may be null if nothing has been emitted yet; otherwise DefaultLayout is
        // used.
        setLayoutManager(
            if (recycler.resources.getBoolean(2131034118)) layoutTypes.value as LayoutType? else DefaultLayout
        )
        recycler.adapter = concatAdapter
        (recycler.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // Each callback assignment is followed by a notify, so rows that are already bound rebind
        // with the new handler; onPacketPay is wrapped in ActionCallback and followed only by a
        // refresh of item 1.
        adapter.apply {
            onStartBuying = AccountFragmentAction(this@AccountFragment, 5)
            notifyDataSetChanged()
            onDebtPay = AccountFragmentAction(this@AccountFragment, 6)
            notifyDataSetChanged()
            onBuyBill = AccountFragmentAction(this@AccountFragment, 7)
            notifyDataSetChanged()
            onPacketTurnOff = AccountFragmentAction(this@AccountFragment, 8)
            notifyDataSetChanged()
            onPacketStop = AccountFragmentListener(this@AccountFragment, 0)
            notifyDataSetChanged()
            onPacketPay = ActionCallback(AccountFragmentAction(this@AccountFragment, 2))
            notifyItemChanged(1)
            onPacketConnect = AccountFragmentAction(this@AccountFragment, 4)
            notifyDataSetChanged()
            onVoucherExpand = ActionCallback(AccountFragmentAction(this@AccountFragment, 11))
            notifyDataSetChanged()
            onVoucherCollapse = AccountFragmentAction(this@AccountFragment, 13)
            notifyDataSetChanged()
            onVoucherDetail = AccountFragmentAction(this@AccountFragment, 14)
            notifyDataSetChanged()
            onRebill = AccountFragmentAction(this@AccountFragment, 15)
            notifyDataSetChanged()
            onBannerClick = AccountFragmentAction(this@AccountFragment, 16)
            notifyDataSetChanged()
            onDiagnosePacket = AccountFragmentAction(this@AccountFragment, 17)
            notifyDataSetChanged()
            onRequestEvaluation = AccountFragmentAction(this@AccountFragment, 18)
            notifyDataSetChanged()
            onMorePremiumChannels = AccountFragmentAction(this@AccountFragment, 0)
            notifyDataSetChanged()
            onAddVoucher = AccountFragmentAction(this@AccountFragment, 1)
            notifyDataSetChanged()
        }

        adapter.apply {
            // Set after the callbacks, followed by a full refresh.
            expandSuspended = true
            notifyDataSetChanged()
        }

        val viewModel = accountViewModel
        // The packet lists and the account are wrapped before they are observed, while the other
        // streams are observed directly; debtWarning and banners use a listener that also receives
        // the view model.
        wrapCollectionLiveData(viewModel.activePackets)
            .observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 2)))
        wrapCollectionLiveData(viewModel.availablePackets)
            .observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 3)))
        viewModel.invoices.observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 4)))
        viewModel.debtWarning.observe(viewLifecycleOwner, Observer(AccountStateListener(this, viewModel, 0)))
        wrapLiveData(viewModel.account)
            .observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 5)))
        viewModel.banners.observe(viewLifecycleOwner, Observer(AccountStateListener(this, viewModel, 1)))
        viewModel.profile.observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 6)))
        viewModel.subscriptions.observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 7)))
        viewModel.devices.observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 9)))
        viewModel.vouchers.observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 10)))
        viewModel.offers.observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 11)))
        viewModel.limits.observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 12)))

        // The channel list header is made visible, given a title from string resources and a click
        // action, with a refresh after each change.
        channelsAdapter.headerVisible = true
        channelsAdapter.notifyDataSetChanged()
        channelsAdapter.headerTitle = getString(2131951643)
        channelsAdapter.notifyItemChanged(0)
        channelsAdapter.onHeaderClick = AccountFragmentAction(this, 3)
        channelsAdapter.notifyDataSetChanged()

        val channelsViewModel = tvChannelsViewModel
        channelsViewModel.channels.observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 13)))
        channelsViewModel.loading.observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 14)))
        channelsViewModel.error.observe(viewLifecycleOwner, Observer(AccountFragmentListener(this, 15)))
        val sources: ChannelSources = channelsViewModel.sources
        // Refreshes both channel sources each time the view is created; results reach the
        // channels, loading and error observers registered just above.
        refresh(sources.primary)
        refresh(sources.secondary)
    }

    /**
     * Returns the first AccountTabFragment found in parentChain, or null when there is none;
     * hostFragment does the same for HostFragment.
     */
    val accountTabFragment: AccountTabFragment?
        get() = this.parentChain().filterIsInstance<AccountTabFragment>().firstOrNull()

    val hostFragment: HostFragment?
        get() = this.parentChain().filterIsInstance<HostFragment>().firstOrNull()

    /**
     * Scrolls so that adapter position 2 reaches the top of the list; if both packet lists are
     * still null or empty, it first waits for one of them to load.
     */
    fun navigateToPackets() {
        val layoutManager = binding!!.recyclerAccountFragment.layoutManager
        if (accountViewModel.availablePackets.value.isNullOrEmpty() &&
            accountViewModel.activePackets.value.isNullOrEmpty()
        ) {
            // Runs in the view lifecycle scope, so the wait is cancelled when the view is
            // destroyed; the layoutManager captured before the wait is the one that gets scrolled.
            viewLifecycleOwner.lifecycleScope.launch {
                // Polls until one of the packet lists has been loaded
                withContext(Dispatchers.Default) {
                    while (accountViewModel.availablePackets.value.isNullOrEmpty() &&
                        accountViewModel.activePackets.value.isNullOrEmpty()
                    ) {
                        // Checks every 100 ms on a background dispatcher; if neither list ever
                        // gets items, the loop runs until the scope is cancelled.
                        delay(100)
                    }
                }
                // Runs back on the main dispatcher after withContext returns, so scrolling happens
                // on the UI thread; GridLayoutManager extends LinearLayoutManager and takes the
                // offset branch, which puts the item at the top, while other managers only bring
                // it into view.
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(2, 0)
                } else if (layoutManager != null) {
                    layoutManager.scrollToPosition(2)
                }
            }
            return
        }
        if (layoutManager is LinearLayoutManager) {
            layoutManager.scrollToPositionWithOffset(2, 0)
        } else if (layoutManager != null) {
            layoutManager.scrollToPosition(2)
        }
    }

    private fun setLayoutManager(type: LayoutType?) {
        // A new grid is created only when there is no layout manager yet or the type has changed,
        // so repeated calls with an equal type keep the current manager.
        if (binding!!.recyclerAccountFragment.layoutManager == null || layoutType != type) {
            layoutType = type
            // Twice the column count, so that items can span half a column
            val spanCount = (if (resources.getBoolean(2131034118)) {
                // Example: with the resource true and a WideLayout type, spanCount is 8 × 2 = 16;
                // with another type it is 5 × 2 = 10; with the resource false it is 3 × 2 = 6.
                if (type is WideLayout) 8 else 5
            } else {
                3
            }) * 2
            val gridLayoutManager = object : GridLayoutManager(context, spanCount) {}
            // The lookup gets the same spanCount and this fragment, so item spans are computed
            // against the grid just built.
            gridLayoutManager.spanSizeLookup = AccountSpanSizeLookup(spanCount, 0, this)
            binding!!.recyclerAccountFragment.layoutManager = gridLayoutManager
        }
    }

    /**
     * Applies the same margin in dp to both the start and the end, converted to pixels and
     * truncated by toInt; reassigning layoutParams makes the recycler lay out again.
     */
    fun setRecyclerHorizontalMargin(margin: Float) {
        val recycler: View = binding!!.recyclerAccountFragment
        val params = recycler.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = dpToPx(resources, margin).toInt()
        params.marginEnd = dpToPx(resources, margin).toInt()
        recycler.layoutParams = params
    }
}
