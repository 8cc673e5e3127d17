/*
 * The class below is a one-argument function over a PlayNowApi, with `index` choosing the
 * behaviour. Some indices filter channel lists, dropping Apollo-excluded ids for Apollo
 * subscribers. Others forward change events to PlayNowApi companion handlers, and index 10 stores
 * login info on the api. Every filtering branch reads api.currentSubscriber at call time, so a
 * subscriber stored through index 10 changes the results of later filtering calls. PlayNowActions
 * is an alias for the same class.
 */
package app.datasource2

import app.sort.IndexedComparator
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.roaming.dto.RoamingInfo
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.domain.LoginInfo
import com.belmenix.playnow.play.network.dto.PlayNetworkCorrelation
import com.belmenix.playnow.ui.main.main.MainScreenIds
import network.NetworkConnectionDetails
import okhttp3.Response

class PlayNowApiFunction(val api: PlayNowApi, val index: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (index) {
        // Keys are kept and each value list is converted, filtered and sorted. distinct runs after
        // the sort, so the first equal element in sorted order survives. A null map returns null.
        0 -> {
            val livesByKey = p1 as Map<Any?, List<Nothing>>?
            val isApollo = api.currentSubscriber?.isApolloSubscriber == true
            // Channels excluded for Apollo subscribers are dropped before sorting.
            livesByKey?.mapValues { (_, lives) ->
                (SpecLiveDigest.fromLiveDigestList(lives)
                        .filter { !(isApollo && MainScreenIds.apolloExcludedIds.contains(it.id)) }
                        .sortedWith(IndexedComparator(3))).distinct()
            }
        }

        // A null list returns null. For a subscriber who is not an Apollo subscriber, every
        // element passes. Indices 2 and 11 and any unlisted index behave exactly like this one.
        1 -> {
            val lives = p1 as List<SpecLiveDigest>?
            val isApollo = api.currentSubscriber?.isApolloSubscriber == true
            lives?.filter { !(isApollo && MainScreenIds.apolloExcludedIds.contains(it.id)) }
        }

        2 -> {
            val lives = p1 as List<SpecLiveDigest>?
            val isApollo = api.currentSubscriber?.isApolloSubscriber == true
            lives?.filter { !(isApollo && MainScreenIds.apolloExcludedIds.contains(it.id)) }
        }

        3 -> PlayNowApi.onBooleanChanged(api, p1 as Boolean?)

        4 -> PlayNowApi.onNetworkCorrelationChanged(api, p1 as PlayNetworkCorrelation?)

        5 -> PlayNowApi.onSubscriberChanged(api, p1 as Subscriber?)

        6 -> PlayNowApi.onNetworkConnectionChanged(api, p1 as NetworkConnectionDetails?)

        7 -> PlayNowApi.onRoamingInfoChanged(api, p1 as RoamingInfo?)

        8 -> PlayNowApi.onHttpUpdate(api, p1 as Response?)

        9 -> {
            // This cast is non-nullable, so a null argument throws here, unlike the nullable
            // Boolean at index 3.
            val flag = p1 as Boolean
            PlayNowApi.onFlagChanged(api, flag)
        }

        // A null LoginInfo clears both the token and the current subscriber. Because the
        // subscriber is read by every filtering branch, this also turns off Apollo exclusion.
        10 -> {
            val info = p1 as LoginInfo?
            api.token = info?.token
            api.currentSubscriber = info?.subscriber
            // The result is Unit, since this branch only has side effects.
            Unit
        }

        11 -> {
            val lives = p1 as List<SpecLiveDigest>?
            val isApollo = api.currentSubscriber?.isApolloSubscriber == true
            lives?.filter { !(isApollo && MainScreenIds.apolloExcludedIds.contains(it.id)) }
        }

        else -> {
            val lives = p1 as List<SpecLiveDigest>?
            val isApollo = api.currentSubscriber?.isApolloSubscriber == true
            lives?.filter { !(isApollo && MainScreenIds.apolloExcludedIds.contains(it.id)) }
        }
    }
}

typealias PlayNowActions = PlayNowApiFunction
