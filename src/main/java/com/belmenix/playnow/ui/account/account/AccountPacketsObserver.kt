/*
 * Derives account packet and subscriber state from LiveData updates and pushes it into the account
 * fragment's tab adapter and view model. The packets observer sets the adapter's in-progress flag
 * and three view-model flags from packet statuses. The subscriber observer switches the header and
 * button between the null and non-null subscriber cases, chains one-shot subscriber observers,
 * refreshes the account data sources and finally shows the content.
 */
package com.belmenix.playnow.ui.account.account

import androidx.work.LiveDataHelpers
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber

class AccountPacketsObserver(
  private val fragment: AccountFragment,
  private val viewModel: AccountViewModel,
) : (List<PacketDigest>?) -> Unit {
  override fun invoke(packets: List<PacketDigest>?) {
    val fragment = fragment
    val myViewModel = viewModel

    with(fragment) {
      // Null when packets is null; true when any packet has an activation or deactivation in
      // progress.
      tabAdapter.optInFlag =
        packets?.any {
          it.statuses?.contains(PacketDigest.Status.IN_PROGRESS_ACTIVATION) == true ||
            it.statuses?.contains(PacketDigest.Status.IN_PROGRESS_DEACTIVATION) == true
        }

      tabAdapter.notifyDataSetChanged()

      // Evaluated for its checks only; the result is not stored.
      packets?.any {
        it.statuses?.contains(PacketDigest.Status.WAITING_FOR_DEACTIVATION) == true
      }
      tabAdapter.notifyItemChanged(2)
    }


    with(myViewModel) {

        // Stays null for a null list and is true for an empty one, since all() holds vacuously;
        // the same goes for allActive below.
        allInactive = packets?.all {
            it.statuses?.let { statuses ->
                statuses.contains(PacketDigest.Status.INACTIVE) && statuses.contains(PacketDigest.Status.ALLOWED_FOR_ACTIVATION)
            } == true
        }

        allActive = packets?.all {
            it.statuses?.contains(PacketDigest.Status.ACTIVE) == true
        }

        val activePackets = packets?.filter { it.statuses?.contains(PacketDigest.Status.ACTIVE) == true }

      // Reduces to: at least one ACTIVE packet, and every ACTIVE packet also
      // WAITING_FOR_DEACTIVATION. For example, two active packets with only one waiting gives
      // false, and a null list gives false.
      hasActivePackets = !(
        !activePackets.isNullOrEmpty() && !activePackets.all {
          it.statuses?.contains(PacketDigest.Status.WAITING_FOR_DEACTIVATION) == true
        }
        ) && !activePackets.isNullOrEmpty()
    }
  }
}

class AccountFragmentSubscriberObserver(
  private val fragment: AccountFragment,
  private val viewModel: AccountViewModel,
) : (Subscriber?) -> Unit {
  override fun invoke(subscriber: Subscriber?) {
    val fragment = fragment
    val myViewModel = viewModel

    // A null subscriber gets the 16-unit header margin and the other button text; the data-source
    // refreshes below still run for it.
    if (subscriber == null) {
      fragment.setHeaderMargin(16.0f)
      fragment.binding!!.accountButton.text = fragment.getString(2131952114)
    } else {
      fragment.setHeaderMargin(0.0f)
      myViewModel.favouriteLiveDataSource.refresh()
      LiveDataHelpers.observeOnce(myViewModel.subscriber, AccountSubscriberObserver(myViewModel))
      AppLogger.logger.debug("n7.AccountViewModel", "Refresh user packets", null)
      LiveDataHelpers.observeOnce(myViewModel.subscriber, UserPacketsSubscriberObserver(myViewModel))
      fragment.binding!!.accountButton.text = fragment.getString(2131952113)
    }

    fragment.tabAdapter.subscriber = subscriber
    fragment.tabAdapter.notifyDataSetChanged()

    // A profile is only picked while loading is true: the one whose id matches activeProfileId, or
    // null if none matches.
    if (fragment.accountViewModel.loading.value == true) {
      fragment.tabAdapter.profile =
        subscriber?.profiles?.firstOrNull { it.id == subscriber?.activeProfileId }
      fragment.tabAdapter.notifyDataSetChanged()
    }

    // False for a null subscriber, since null never equals POINTS.
    fragment.tabAdapter.isPointsBilling =
      subscriber?.playBillingType == Subscriber.PlayBillingType.POINTS
    fragment.tabAdapter.notifyDataSetChanged()
    if (fragment.tabAdapter.isPointsBilling == true) {
      fragment.drabeVoViewModel.candyPointsDataSource.refresh()
    }

    val accountViewModel = fragment.accountViewModel
    accountViewModel.subscriberContextDataSource.refresh()
    accountViewModel.favouritesDataSource.refresh()
    accountViewModel.rentalsDataSource.refresh()
    accountViewModel.recordsDataSource.refresh()
    accountViewModel.remindersDataSource.refresh()
    LiveDataHelpers.observeOnce(accountViewModel.subscriber, TenantUpcSubscriberObserver(accountViewModel))

    fragment.loaderIndicator.showContent()
  }
}
