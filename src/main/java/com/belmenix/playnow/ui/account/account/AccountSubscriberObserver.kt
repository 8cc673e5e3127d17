/*
 * Three one-shot subscriber reactions refresh or clear view-model data sources by billing type.
 * Points data and user packets load for every type except UPC, user packets are cleared for UPC,
 * and tenant UPC info loads only for UPC.
 */
package com.belmenix.playnow.ui.account.account

import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber

class AccountSubscriberObserver(
  private val viewModel: AccountViewModel
) : (Subscriber?) -> Unit {
  override fun invoke(subscriber: Subscriber?) {
    with(viewModel) {
      // A null subscriber is not UPC, so it triggers the refresh.
      if (subscriber?.playBillingType != Subscriber.PlayBillingType.UPC) {
        candyPointsDataSource.refresh()
        candyPointsPacketsDataSource.refresh()
      }
    }
  }
}

class UserPacketsSubscriberObserver(
  private val viewModel: AccountViewModel
) : (Subscriber?) -> Unit {
  override fun invoke(subscriber: Subscriber?) {
    with(viewModel) {
      if (subscriber?.playBillingType != Subscriber.PlayBillingType.UPC) {
        userPacketsDataSource.refresh()
        userExternalPacketsDataSource.refresh()
        userInternalPacketsDataSource.refresh()
      } else {
        userPacketsDataSource.clear()
        userExternalPacketsDataSource.clear()
        userInternalPacketsDataSource.clear()
      }
    }
  }
}

class TenantUpcSubscriberObserver(
  private val viewModel: AccountViewModel
) : (Subscriber?) -> Unit {
  override fun invoke(subscriber: Subscriber?) {
    with(viewModel) {
      // A null subscriber does not match, so nothing is refreshed.
      if (subscriber?.playBillingType == Subscriber.PlayBillingType.UPC) {
        tenantUpcInfoDataSource.refresh()
      }
    }
  }
}
