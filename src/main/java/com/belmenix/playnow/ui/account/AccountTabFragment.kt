/*
 * Hosts the account tab as a fragment whose own child fragment manager holds the account screen
 * and the screens opened over it. When the view is created, the page from accountPage becomes the
 * root in binder, and the view model's subscriber is observed. Playback and most content
 * navigation go to viewModelBridge, back handling goes to binder, and screens shown locally
 * replace R.id.child_fragment. Each page is held in a lazy, so it is built once on first use and
 * the same instance is reused afterwards.
 */
package com.belmenix.playnow.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner
import app.callbacks3.NotificationCallback
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.ChildFragmentHost
import com.belmenix.playnow.ui.ContentFragmentNavigator
import com.belmenix.playnow.ui.account.account.AccountFragment
import com.belmenix.playnow.ui.account.account.packets.collection.CollectionFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.SettingsFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.agreements.AgreementsFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.device.DeviceFragment
import com.belmenix.playnow.ui.common.AutoPlay
import extensions.replaceFragment
import navigation.Navigator
import app.profile.FunctionObserver
import pages.PageFactory
import app.tv.ui.PlaybackTabs
import app.tv.ui.SpecialNavigator
import org.koin.android.ext.android.getKoinScope
import viewmodels.createViewModelFactory

class AccountTabFragment : Fragment(), PlaybackTabs, SpecialNavigator, Navigator {
    val binder = ChildFragmentHost(this)
    val viewModelBridge = ContentFragmentNavigator(this, binder)
    /**
     * Created on first access with this fragment as the store owner, so the view model lives in
     * the fragment's ViewModelStore rather than the activity's. Its factory comes from
     * createViewModelFactory with the fragment's Koin scope.
     */
    val viewModel: AccountViewModel by run {
        val ownerProducer: () -> ViewModelStoreOwner = { this }
        createViewModelLazy(
            AccountViewModel::class,
            storeProducer = { ownerProducer().viewModelStore },
            factoryProducer = {
                createViewModelFactory(
                    ownerProducer(),
                    AccountViewModel::class,
                    null,
                    null,
                    getKoinScope()
                )
            }
        )
    }
    /**
     * Each lazy takes the factory object as its initializer, so the page is made on the first
     * value read and then kept for as long as this fragment instance exists.
     */
    val favouriteFragment = lazy(AccountTabPageFactory(2))
    val reminderFragment = lazy(AccountTabPageFactory(7))
    val recordFragment = lazy(AccountTabPageFactory(8))
    val userRentalFragment = lazy(AccountTabPageFactory(9))
    val accountPage = lazy(AccountTabPageFactory(10))
    val tvTabPage = lazy(PageFactory(27))
    val videoTabPage = lazy(PageFactory(28))
    val accountTabPage = lazy(PageFactory(29))
    val documentFragment = lazy(AccountTabPageFactory(0))
    val paymentHistoryFragment = lazy(AccountTabPageFactory(1))

    val reportBugFragment = lazy(AccountTabPageFactory(3))
    val uatFragment = lazy(AccountTabPageFactory(4))

    val hiddenExoMenuFragment = lazy(AccountTabPageFactory(5))
    /**
     * Built directly rather than through a page factory, once, on first access.
     */
    val settingsFragment = lazy { SettingsFragment() }
    val deviceFragment = lazy { DeviceFragment() }
    val agreementsFragment = lazy { AgreementsFragment() }
    val voucherPromotionsFragment = lazy(AccountTabPageFactory(6))

    /**
     * The cast throws ClassCastException if accountPage yields anything other than an
     * AccountFragment, and reading this property forces the page to be created.
     */
    val accountFragment: AccountFragment
        get() = accountPage.value as AccountFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_account_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs for each new view and passes the same lazily kept AccountFragment instance as root
        // every time.
        binder.attachRootFragment(accountFragment)
        // Bound to viewLifecycleOwner, so the observation follows the view's lifetime instead of
        // the fragment's.
        viewModel.playNowApi.subscriber.observe(viewLifecycleOwner, FunctionObserver(14, NotificationCallback(11, this)))
    }

    override fun resumePlayback() {
        viewModelBridge.resumePlayback()
    }

    override fun pausePlayback() {
        viewModelBridge.pausePlayback()
    }

    fun isLoading(): Boolean =
        binder.popBackStack()

    fun hasMore(): Boolean =
        binder.onBackPressed()

    /**
     * Answers with what binder.popBackStack() returns, reached through isLoading. In the same way,
     * handleBackPress returns binder.onBackPressed() through hasMore.
     */
    override fun canGoBack() = isLoading()

    override fun handleBackPress() = hasMore()

    override fun navigateBack() {
        // The Boolean from handleBackPress is discarded here.
        handleBackPress()
    }

    /** Closes the screen on top of this tab (the report form once it is sent). */
    fun popBackstack() {
        // Uses childFragmentManager directly, not binder, so it stays separate from the canGoBack
        // path.
        childFragmentManager.popBackStack()
    }

    override fun openLive(obreVo: ObreVo?) {
        viewModelBridge.openLive(obreVo)
    }

    override fun openPacket(packetDigest: PacketDigest) {
        // Unlike the other open and play calls, this one stays inside the tab: the collection
        // screen replaces R.id.child_fragment here instead of going through viewModelBridge.
        CollectionFragment.newInstance(packetDigest).showChildFragment()
    }

    override fun playEpisode(id: Long, autoPlay: AutoPlay) {
        viewModelBridge.playEpisode(id, autoPlay)
    }

    override fun openProduct(id: Long, productType: EntityType, autoPlay: AutoPlay) {
        viewModelBridge.openProduct(id, productType, autoPlay)
    }

    override fun playLive(id: Long, autoPlay: AutoPlay) {
        viewModelBridge.playLive(id, autoPlay)
    }

    override fun showVoucher() = viewModelBridge.showVoucher()

    override fun showHboGo() = viewModelBridge.showHboGo()

    /** The secret tap on the subscriber's number opens the backend switch (UAT) screen. */
    fun subscriberMsisdnSecretTap() = showChildFragment(uatFragment.value)

    /** Shows [childFragment] in this tab's container, over the account page. */
    fun showChildFragment(childFragment: Fragment) = childFragment.showChildFragment()

    /**
     * Puts the receiver into R.id.child_fragment through this fragment's child manager, not the
     * activity's.
     */
    @JvmName("showAsChild")
    fun <T : Fragment> T.showChildFragment() =
        this@AccountTabFragment.childFragmentManager.replaceFragment(this, R.id.child_fragment)

    companion object
}
