package com.belmenix.playnow.ui.account.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.callbacks3.LiveDataSetter
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import app.datasource.DataSource
import app.datasource2.EpgFilterFunction
import app.livedata.toMediator
import app.livedata.zip
import app.profile.FunctionObserver
import remoteconfig.JsonRemoteParam
import remoteconfig.StringRemoteParam

class AccountViewModel(
  playNowApi: PlayNowApi,
  val userExternalPacketsDataSource: DataSource,
  val userInternalPacketsDataSource: DataSource,
  val userPacketsDataSource: DataSource,
  val subscriberContextDataSource: DataSource,
  val favouritesDataSource: DataSource,
  val rentalsDataSource: DataSource,
  val recordsDataSource: DataSource,
  val remindersDataSource: DataSource,
  val favouriteLiveDataSource: DataSource,
  val candyPointsDataSource: DataSource,
  val candyPointsPacketsDataSource: DataSource,
  profilesFeatureDS: JsonRemoteParam,
  playLinkRemoteConfigDS: StringRemoteParam,
  val tenantUpcInfoDataSource: DataSource,
) : ViewModel() {

  val profiles = profilesFeatureDS.value
  val playLinkConfig = playLinkRemoteConfigDS.value

  val loadingLiveData = MutableLiveData(false)
  /**
   * Exposed read-only. Only loadingLiveData can change the value.
   */
  val loading: LiveData<Boolean> = loadingLiveData

  val profileLiveData = MutableLiveData<ProfileDto?>()

  val externalPackets: MediatorLiveData<*>
  val externalPacketsState = userExternalPacketsDataSource.status

  val internalPackets: MediatorLiveData<*>
  val internalPacketsState = userInternalPacketsDataSource.status

  /**
   * Runs after the declarations above it, so the data sources are available here. It must assign
   * both mediators, because they have no initializer.
   */
  init {
    val subscriberContext = subscriberContextDataSource.data
    externalPackets =
      toMediator(zip(userExternalPacketsDataSource.data, subscriberContext, EpgFilterFunction(12)))
    internalPackets =
      toMediator(zip(userInternalPacketsDataSource.data, subscriberContext, EpgFilterFunction(13)))
  }

  val userPacketsLive = userPacketsDataSource.data
  val favouritesLive = favouriteLiveDataSource.data
  val candyPointsLive = candyPointsDataSource.data

  val candyPointsPacketsLive = candyPointsPacketsDataSource.data

  /**
   * The subscriber observers attached to this value rely on playBillingType to choose between
   * refreshing and clearing the packet sources.
   */
  val subscriber = playNowApi.subscriber
  val tenantUpcInfo = tenantUpcInfoDataSource.data

  // Follows the state of both external and internal packets
  val combinedPacketsState = MediatorLiveData<Any?>().also { mediator ->
    mediator.addSource(userExternalPacketsDataSource.status, FunctionObserver(16, LiveDataSetter(mediator, 2)))
    // Like any MediatorLiveData, the sources are only observed while this mediator has active
    // observers.
    mediator.addSource(userInternalPacketsDataSource.status, FunctionObserver(16, LiveDataSetter(mediator, 3)))
  }

  /**
   * All three stay null until AccountPacketsObserver first runs, and they are reset to null
   * whenever it receives a null list.
   */
  var allInactive: Boolean? = null
  var allActive: Boolean? = null
  var hasActivePackets: Boolean? = null

  /** Every packet is active: there are no more points to buy packets with. */
  val drabeVoFull: Boolean? get() = allActive

  /** No packet is active: there is nothing to give points back for. */
  val drabeVoNoBalance: Boolean? get() = allInactive

  /** The active packets are all waiting for their deactivation already. */
  val drabeVoLowBalance: Boolean? get() = hasActivePackets

  /** True when the profiles feature is on; set from the remote profiles flag (the other names of [loadingLiveData] and [loading], which the subscriber's observer reads). */
  val loadingFlag get() = loadingLiveData
  val loadingState: LiveData<Boolean> get() = loading

  val subscriberLiveData get() = subscriber

  @Suppress("UNCHECKED_CAST")
  val favouriteLives: LiveData<List<*>?> = favouriteLiveDataSource.data as LiveData<List<*>?>

  /** The id of the packet whose details are open; null when none is. */
  val activeProfileLiveData = MutableLiveData<Long?>()

  /** Set (to null) when the account screen asks for its data to be loaded again. */
  val refreshRequest = MutableLiveData<Unit?>()

  val increaseEvent = Event()
  val decreaseEvent = Event()

  /** A one-shot signal of the candy shop rows: observers run each time it is fired. */
  class Event : MutableLiveData<Unit>() {
    fun fire() {
      value = Unit
    }
  }

  companion object

  /** Asks the account's paged sources (favourites, rentals, records, reminders) for their next page. */
  fun loadMore() = listOf(favouritesDataSource, rentalsDataSource, recordsDataSource, remindersDataSource)
    .filterIsInstance<com.belmenix.common.data.source.PagedDataSource<*>>()
    .forEach { it.loadNextPage() }
}
