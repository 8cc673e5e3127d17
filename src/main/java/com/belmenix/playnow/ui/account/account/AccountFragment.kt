package com.belmenix.playnow.ui.account.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callbacks3.FavouriteLiveViewModel
import app.drabevo.DrabeVoViewModel
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.packets.PacketDetailsDialogFragment
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.tv.tv.channels.ChannelListAdapter
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import paging.PagingConfig

/**
 * The account hub: the subscriber's account and content rows, the candy shop, the packets
 * (internal and external) and, below them, the channel list. It is the root page of the account
 * tab; the rows' actions go through AccountFragmentAction and the data through AccountObserver.
 */
class AccountFragment : Fragment() {

    /** The views of fragment_account; set between onCreateView and onDestroyView. */
    class Binding(
        val root: SwipeRefreshLayout,
        val recycler: RecyclerView,
        val accountButton: TextView,
        val toolbarTitle: TextView?
    ) {
        val swipeRefreshLayoutAccountFragment: SwipeRefreshLayout get() = root
        val recyclerAccountFragment: RecyclerView get() = recycler
    }

    var binding: Binding? = null

    val accountViewModel: AccountViewModel by viewModel()
    val drabeVoViewModel: DrabeVoViewModel by sharedViewModel()
    val favouriteChannelsViewModel: FavouriteLiveViewModel by sharedViewModel()
    val playerViewModel: PlayerViewModel by sharedViewModel()
    val voucherViewModel: VoucherViewModel by sharedViewModel()

    internal val channelListAdapter = ChannelListAdapter(get(), get(named("ndca_contextual_info")))

    /** The tablet layouts by page size, as the channel list pages them. */
    val pagingConfig = PagingConfig(2).apply { pageSize = 30 }

    /** The channel rows under the account rows; the same adapter as [channelListAdapter]. */
    internal val channelsAdapter get() = channelListAdapter

    /** Built on first use, once the view exists: it needs the recycler and its refresh layout. */
    val tabAdapter: AccountAdapter by lazy { AccountFragmentAction(this, 12).invoke() as AccountAdapter }

    lateinit var loaderIndicator: LoaderIndicatorController

    var packetDetailsDialog: PacketDetailsDialogFragment? = null

    /** The address the marketplace row opens. */
    var shopUrl: String = ""

    var tabTitle: String? = null
        set(value) {
            field = value
            binding?.toolbarTitle?.text = value
        }

    /** The activity, which opens the screens outside the tab (candy shop, profiles, channels). */
    val parentNavigator: MainActivity? get() = activity as? MainActivity

    /** The tab that holds this page and shows its sub-screens. */
    val accountTabFragment: AccountTabFragment? get() = parentFragment as? AccountTabFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_account, container, false)
        binding = Binding(
            view as SwipeRefreshLayout,
            view.findViewById(R.id.account_recycler),
            view.findViewById(R.id.account_button),
            view.findViewById(R.id.account_toolbar_title)
        )
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding!!
        loaderIndicator = LoaderIndicatorController(
            view.findViewById(R.id.account_progress_view),
            StateViewController(binding.recycler, view.findViewById(R.id.account_error_view)),
            binding.recycler
        )
        binding.recycler.adapter = ConcatAdapter(tabAdapter, channelListAdapter)
        updateLayoutManager(null)
        binding.root.setOnRefreshListener { AccountFragmentAction(this, 14).invoke() }
        // The rows' buttons: log in (logged out), and the subscription settings (logged in).
        tabAdapter.joinUsLoginAction = { parentNavigator?.showLoginDialog() }
        tabAdapter.yourAccountPrimaryAction = { AccountFragmentAction(this, 15).invoke() }
        // The your-content links (rentals, reminders, favourites, recordings, voucher promotions),
        // the candy row's buttons (tutorial, increase, decrease) and a tapped packet (its details).
        tabAdapter.yourContentFirstAction = { AccountFragmentAction(this, 0).invoke() }
        tabAdapter.yourContentSecondAction = { AccountFragmentAction(this, 5).invoke() }
        tabAdapter.yourContentThirdAction = { AccountFragmentAction(this, 9).invoke() }
        tabAdapter.yourContentFourthAction = { AccountFragmentAction(this, 10).invoke() }
        tabAdapter.yourContentViewAction = { AccountFragmentAction(this, 18).invoke() }
        tabAdapter.drabeVoFirstAction = { AccountFragmentAction(this, 2).invoke() }
        tabAdapter.drabeVoSecondAction = { AccountFragmentAction(this, 3).invoke() }
        tabAdapter.drabeVoThirdAction = { AccountFragmentAction(this, 4).invoke() }
        tabAdapter.accountActionWithValue = { AccountObserver(this, 13).invoke(it) }
        tabTitle = tabTitle

        accountViewModel.subscriber.observe(viewLifecycleOwner, Observer<Subscriber?> {
            AccountFragmentSubscriberObserver(this, accountViewModel).invoke(it)
        })
        // The rows follow the view model: profiles (0), external and internal packets (1, 2),
        // the candy points (5), the chosen packet's details (8) and the tenant info (9).
        accountViewModel.profiles.observe(viewLifecycleOwner, Observer<Any?> { AccountObserver(this, 0).invoke(it) })
        accountViewModel.externalPackets.observe(viewLifecycleOwner, Observer<Any?> { AccountObserver(this, 1).invoke(it) })
        accountViewModel.internalPackets.observe(viewLifecycleOwner, Observer<Any?> { AccountObserver(this, 2).invoke(it) })
        accountViewModel.candyPointsLive.observe(viewLifecycleOwner, Observer<Any?> { AccountObserver(this, 5).invoke(it) })
        accountViewModel.activeProfileLiveData.observe(viewLifecycleOwner, Observer<Any?> { AccountObserver(this, 8).invoke(it) })
        accountViewModel.tenantUpcInfo.observe(viewLifecycleOwner, Observer<Any?> { AccountObserver(this, 9).invoke(it) })
        // The voucher promotions (15) show the your-content row's vouchers link; they load with each view.
        voucherViewModel.clear()
        voucherViewModel.vouchersLiveData.observe(viewLifecycleOwner, Observer<Any?> { AccountObserver(this, 15).invoke(it); tabAdapter.notifyItemChanged(1) })
        accountViewModel.candyPointsPacketsLive.observe(viewLifecycleOwner, Observer<Any?> {
            @Suppress("UNCHECKED_CAST")
            AccountPacketsObserver(this, accountViewModel).invoke(it as List<com.belmenix.playnow.api.v2.common.dto.PacketDigest>?)
        })
    }

    /**
     * The header row of a logged-out account stands further from the top: [dp] is that margin.
     */
    fun setHeaderMargin(dp: Float) {
        val recycler = binding?.recycler ?: return
        val px = (dp * resources.displayMetrics.density).toInt()
        recycler.setPadding(recycler.paddingLeft, px, recycler.paddingRight, recycler.paddingBottom)
    }

    /**
     * Lays the rows out in a grid: account rows take the whole width and channel cells two spans
     * (AccountSpanSizeLookup). [layout] is the tablet layout for the page size, when there is one.
     */
    fun updateLayoutManager(layout: Any?) {
        val recycler = binding?.recycler ?: return
        val spanCount = if (resources.getBoolean(R.bool.isTablet)) 8 else 6
        recycler.layoutManager = GridLayoutManager(requireContext(), spanCount).apply {
            spanSizeLookup = AccountSpanSizeLookup(spanCount, 0, this@AccountFragment)
        }
    }

    companion object
}
