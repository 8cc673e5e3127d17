package com.belmenix.playnow.ui.account.account

import android.content.Intent
import android.net.Uri
import androidx.work.LiveDataHelpers
import androidx.lifecycle.Observer
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.drabevo.DrabeVoFragmentType
import com.belmenix.playnow.ui.drabevo.dialogs.DrabeVoMessageDialog
import com.belmenix.playnow.ui.common.purchase.packet.PacketActivationTenantStartDialogFragment
import com.belmenix.playnow.ui.tv.tv.favouritelive.FavouriteLiveFragmentType
import app.multi.MiscUtils.Companion.parentChain
import org.koin.android.ext.android.getKoinScope
import navigation.updateState
import app.talvovex.OrientationViewModel
import java.util.concurrent.Executor

/**
 * Runs one of the account screen's actions, chosen by [actionIndex].
 * Indices 11 and 12 create and return a value; all others return Unit.
 */
class AccountFragmentAction(
    private val fragment: AccountFragment,
    private val actionIndex: Int
) : () -> Any {

    /**
     * Picks one branch by actionIndex; only the branches for 11 and 12 leave through their own
     * return, and every other index falls through to the final return. Any index outside 0..19,
     * such as 20 or -1, takes the else branch.
     */
    override fun invoke(): Any {
        when (actionIndex) {
            0 -> showUserRentalFragment()
            1 -> produceMarketplaceFragment()
            2 -> startDrabeVoTutorial()
            3 -> showDrabeVoIncrease()
            4 -> showDrabeVoDecrease()
            5 -> showReminderFragment()
            6 -> showFavouriteChannelsFragment()
            7 -> fireIncreaseEvent()
            8 -> fireDecreaseEvent()
            9 -> showFavouriteFragment()
            10 -> showRecordFragment()
            11 -> return createAccountOrientationViewModel()
            12 -> return createAccountAdapter()
            13 -> requestInternetPermissionDialog(state = true)
            14 -> requestAccountScreenRefresh()
            15 -> showSettingsChildFragment()
            16 -> requestInternetPermissionDialog(state = false)
            17 -> showPacketActivationDialog()
            18 -> showVoucherPromotionsFragment()
            19 -> openFavouriteChannel()
            else -> {
                // Passes the subscriber LiveData and a new AccountFragmentSubscriberObserver,
                // built from the fragment and its view model, to LiveDataHelpers.observeOnce.
                LiveDataHelpers.observeOnce(
                    fragment.accountViewModel.subscriberLiveData,
                    AccountFragmentSubscriberObserver(fragment, fragment.accountViewModel)
                )
            }
        }
        // Side-effect branches return Unit so that invoke still satisfies the () -> Any contract.
        return Unit
    }

    private fun startDrabeVoTutorial () {
        // If parentNavigator is null, the safe call skips navigation and the action does nothing.
        fragment.parentNavigator?.showDrabeVoFragment(DrabeVoFragmentType.TUTORIAL)
    }

    private fun produceMarketplaceFragment() {
        // The shop URL is opened by whatever app handles ACTION_VIEW for this Uri, not inside this
        // fragment.
        val uri: Uri = Uri.parse(fragment.shopUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        fragment.startActivity(intent)
    }

    private fun showUserRentalFragment() {
        // When accountTabFragment is null, nothing is shown; run makes the tab fragment the
        // receiver, so userRentalFragment is read from it.
        fragment.accountTabFragment?.run {
            showChildFragment(userRentalFragment.value)
        }
    }

    private fun showDrabeVoIncrease() {
       // Comparing with true makes a null flag count as false, so an unknown balance state opens
       // the INCREASE screen instead of the dialog.
       if(fragment.accountViewModel.drabeVoFull == true) {
           val title = fragment.getString(R.string.candy_shop_category_full_balance_title)
           val message = fragment.getString(R.string.candy_shop_category_full_balance_message)
           val dialog = DrabeVoMessageDialog().also { dialog ->
                dialog.title = title
                dialog.message = message
            }
           // The dialog is shown on the fragment's child fragment manager without a tag.
           dialog.show(fragment.childFragmentManager, null)
       } else {
            fragment.parentNavigator?.showDrabeVoFragment(DrabeVoFragmentType.INCREASE)
        }
    }

    private fun showDrabeVoDecrease() {
        // The checks run in order and the first true one wins: with optInFlag and drabeVoNoBalance
        // both true, only the opt-in dialog appears.
        when {
            fragment.tabAdapter.optInFlag == true -> {
                val title = fragment.getString(R.string.candy_shop_category_opt_in_title)
                val message = fragment.getString(R.string.candy_shop_category_opt_in_message)
                val dialog = DrabeVoMessageDialog().also { dialog ->
                    dialog.title = title
                    dialog.message = message
                }
                dialog.show(fragment.childFragmentManager, null)
            }
            // As above, a null flag is not true and moves on to the next check.
            fragment.accountViewModel.drabeVoNoBalance == true -> {
                val title = fragment.getString(R.string.candy_shop_category_no_balance_title)
                val message = fragment.getString(R.string.candy_shop_category_no_balance_message)
                val dialog = DrabeVoMessageDialog().also { dialog ->
                    dialog.title = title
                    dialog.message = message
                }
                dialog.show(fragment.childFragmentManager, null)
            }
            fragment.accountViewModel.drabeVoLowBalance == true -> {
                val title = fragment.getString(R.string.candy_shop_category_low_balance_title)
                val message = fragment.getString(R.string.candy_shop_category_no_balance_message)
                val dialog = DrabeVoMessageDialog().also { dialog ->
                    dialog.title = title
                    dialog.message = message
                }
                dialog.show(fragment.childFragmentManager, null)
            }
            else -> {
                // Reached only when none of the three flags is true, including when all are null.
                fragment.parentNavigator?.showDrabeVoFragment(DrabeVoFragmentType.DECREASE)
            }
        }
    }

    private fun showFavouriteChannelsFragment() {
        val favouriteChannelsViewModel = fragment.favouriteChannelsViewModel
        // The observer is tied to viewLifecycleOwner and removes itself on its first callback, so
        // each call reacts to a single value; if the LiveData already holds one, LiveData delivers
        // it as soon as the owner is active.
        favouriteChannelsViewModel.livesLiveData.observe(fragment.viewLifecycleOwner, object : Observer<Any?> {
          override fun onChanged(lives: Any?) {
            favouriteChannelsViewModel.livesLiveData.removeObserver(this)
            // An empty list opens CREATE; a null value or a non-empty list opens EDIT. Example: an
            // empty list gives CREATE, and a list of two gives EDIT.
            if (lives != null && (lives as List<*>).isEmpty()) {
                // Walks the fragment's parent chain and uses the first MainActivity found; if none
                // is found, the safe call skips opening.
                fragment
                    .parentChain()
                    .filterIsInstance<MainActivity>()
                    .firstOrNull()
                    ?.openFavouriteLive(FavouriteLiveFragmentType.CREATE, null)
            } else {
                fragment
                    .parentChain()
                    .filterIsInstance<MainActivity>()
                    .firstOrNull()
                    ?.openFavouriteLive(FavouriteLiveFragmentType.EDIT, null)
            }
          }
        })
    }

    private fun openFavouriteChannel() {
        // Reads the current value once instead of observing, so a value not yet loaded (null)
        // leads to EDIT.
        val lives = fragment.accountViewModel.favouriteLives.value
        if (lives != null && lives.isEmpty()) {
            fragment
                .parentChain()
                .filterIsInstance<MainActivity>()
                .firstOrNull()
                ?.openFavouriteLive(FavouriteLiveFragmentType.CREATE, null)
        } else {
            fragment
                .parentChain()
                .filterIsInstance<MainActivity>()
                .firstOrNull()
                ?.openFavouriteLive(FavouriteLiveFragmentType.EDIT, null)
        }
    }

    private fun showReminderFragment() {
        fragment.accountTabFragment?.run {
            showChildFragment(reminderFragment.value)
        }
    }

    private fun showFavouriteFragment() {
        fragment.accountTabFragment?.run {
            showChildFragment(favouriteFragment.value)
        }
    }

    private fun showRecordFragment() {
        fragment.accountTabFragment?.run {
            showChildFragment(recordFragment.value)
        }
    }

    /**
     * Indices 7 and 8 only fire view model events; any reaction is left to whoever listens to
     * them.
     */
    private fun fireIncreaseEvent() = fragment.accountViewModel.increaseEvent.fire()

    private fun fireDecreaseEvent() = fragment.accountViewModel.decreaseEvent.fire()

    private fun createAccountAdapter(): AccountAdapter {
        // The Executor is taken from the fragment's Koin scope and handed to the adapter.
        val executor = fragment.getKoinScope().get<Executor>(Executor::class, null, null)
        // binding!! throws if the view binding is null, so index 12 must run only while the
        // fragment's view exists.
        return AccountAdapter(
            executor,
            fragment.binding!!.swipeRefreshLayoutAccountFragment,
            fragment.binding!!.recyclerAccountFragment
        )
    }

    /**
     * requireContext throws IllegalStateException if the fragment is not attached to a context.
     */
    private fun createAccountOrientationViewModel() =
        OrientationViewModel(fragment.requireContext())

    private fun requestInternetPermissionDialog(state: Boolean) {
        // Indices 13 and 16 share this method and pass true and false respectively to updateState.
        fragment.parentNavigator?.updateState(state)
    }

    private fun requestAccountScreenRefresh() {
        // Writing null to refreshRequest is the entire action; observers of that value react to
        // the write.
        fragment.accountViewModel.refreshRequest.value = null
    }

    private fun showSettingsChildFragment() {
        fragment.accountTabFragment?.let {
            val childFragmentManager = it.childFragmentManager
            val transaction = childFragmentManager.beginTransaction()
            // The transaction is named "settings" on the tab fragment's own back stack, so Back
            // returns to the previous child.
            transaction.addToBackStack("settings")
            // The settings fragment replaces whatever sits in the child_fragment container.
            transaction.replace(R.id.child_fragment, it.settingsFragment.value)
            transaction.commit()
            // Runs the commit at once, so the settings fragment is in place when invoke returns.
            childFragmentManager.executePendingTransactions()
        }
    }

    /**
     * Each call creates and shows a new dialog instance, so repeated calls can stack dialogs.
     */
    private fun showPacketActivationDialog() =
        PacketActivationTenantStartDialogFragment().show(fragment.childFragmentManager, null)

    private fun showVoucherPromotionsFragment() {
        // Like the other tab actions, this does nothing when accountTabFragment is null.
        fragment.accountTabFragment?.run {
            showChildFragment(voucherPromotionsFragment.value)
        }
    }
}
