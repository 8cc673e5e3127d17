/*
 * Maps one input to one output by an integer kind chosen at construction, so a single class can
 * serve as many different callbacks. Most kinds are casts: the `as?` kinds return null on a type
 * mismatch, while the hard-cast kinds throw ClassCastException. Other kinds read status or data
 * from a DataSource, flatten search suggestions, or decode tag JSON. Kind 5 builds its Json with a
 * nested kind 10 instance, which sets ignoreUnknownKeys on the builder it is given. Any kind
 * outside 0 to 28, including a negative one, falls through to a TabsFragment cast.
 */
package com.belmenix.playnow.ui.search

import app.callbacks3.FavouriteLiveFragment
import app.datasource.DataSource
import app.tv.ui.PlaybackTabs
import favourites.FavouriteLiveHost
import com.belmenix.playnow.api.v2.common.dto.SearchSuggestions
import com.belmenix.playnow.api.v2.common.dto.SearchTags
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.model.tag.Tags
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.UiCallbacks
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.tabs.TabsFragment
import com.belmenix.playnow.ui.tv.TvTabFragment
import com.belmenix.playnow.ui.tv.tv.LiveItem
import app.util2.CommonUtils
import kotlinx.serialization.json.JsonBuilder
import navigation.ChannelListNavigator

/**
 * Single function object that runs one of several small lambdas, chosen by [kind].
 */
class SearchResultMapper(val kind: Int) : (Any?) -> Any? {

    override fun invoke(p0: Any?): Any? {
        return when (kind) {
            0 -> {
                // Kind 0 only checks that the argument is an Int and returns Unit. The adapter
                // uses it as the default expand listener that does nothing.
                p0 as Int
                Unit
            }
            1 -> {
                // A null list becomes an empty one before conversion.
                @Suppress("UNCHECKED_CAST")
                val list = p0 as List<Nothing>?
                SpecLiveDigest.fromLiveDigestList(list ?: emptyList())
            }
            2 -> {
                // Flattens all suggestion groups into one list
                val suggestions = p0 as SearchSuggestions?
                val list = ArrayList<String>()
                // Groups are appended in a fixed order (actors, titles, categories, directors,
                // scriptwriters) and duplicates are kept. For example, actors [a] and titles [b,
                // a] give [a, b, a]. Null input gives an empty list.
                suggestions?.actors?.let { list.addAll(it) }
                suggestions?.titles?.let { list.addAll(it) }
                suggestions?.categories?.let { list.addAll(it) }
                suggestions?.directors?.let { list.addAll(it) }
                suggestions?.scriptwriters?.let { list.addAll(it) }
                list
            }
            // Kinds 3, 6, 7 and 9 return the status, and kinds 4, 8 and 11 return the data. A null
            // source gives null.
            3 -> (p0 as DataSource?)?.status
            4 -> (p0 as DataSource?)?.data
            5 -> {
                val tags = p0 as SearchTags?
                val json = CommonUtils.createJson(SearchResultMapper(10))
                // If the tags or their content are null, the result is null and nothing is
                // decoded.
                tags?.content?.let { json.decodeFromString(Tags.serializer(), it) }
            }
            6 -> (p0 as DataSource?)?.status
            7 -> (p0 as DataSource?)?.status
            8 -> (p0 as DataSource?)?.data
            9 -> (p0 as DataSource?)?.status
            10 -> {
                val builder = p0 as JsonBuilder
                builder.ignoreUnknownKeys = true
                Unit
            }
            11 -> (p0 as DataSource?)?.data
            12 -> p0 as? UiCallbacks
            13 -> p0 as? UiMarker
            14 -> {
                val fragment = p0 as AccountTabFragment
                fragment.canGoBack()
                Unit
            }
            15 -> {
                val fragment = p0 as AccountTabFragment
                // Back to the account page, the tab's default page.
                fragment.canGoBack()
                Unit
            }
            // Returns true only for a non-null PlayItem. A non-null value of another type throws.
            16 -> (p0 as PlayItem?) != null
            17 -> {
                p0 as LiveItem
                Unit
            }
            18 -> p0 as? UiMarker
            19 -> p0 as? ChannelListNavigator
            20 -> p0 as? TvTabFragment
            21 -> p0 as? FavouriteLiveHost
            // Replaces each LiveItem with its live field. A null list gives an empty list.
            22 -> {
                @Suppress("UNCHECKED_CAST")
                (p0 as List<LiveItem>?)?.map { it.live } ?: emptyList<SpecLiveDigest>()
            }
            23 -> p0 as? FavouriteLiveHost
            24 -> p0 as? PlaybackTabs
            25 -> p0 as? UiMarker
            26 -> p0 as? FavouriteLiveFragment
            27 -> p0 as? FavouriteLiveFragment
            28 -> {
                p0 as Section
                Unit
            }
            else -> p0 as? TabsFragment
        }
    }
}
