/*
 * Maps a case index, fixed at construction, to a small projection of one untyped argument: type
 * checks, safe casts, packet and section lookups, a regex group and view-holder tests. Each
 * instance handles exactly one case.
 */
package com.belmenix.playnow.ui

import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.catalog.items.UserPacket
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.ui.account.AccountTabFragment
import app.holder.TextViewHolder
import host.ItemCallback
import navigation.Navigator
import app.talvovex.AvailabilityChecker
import app.tv.ui.PlaybackTabs

class ItemSelector(val caseIndex: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (caseIndex) {
            // Cases 0 to 2 return Unit; a non-null value of another type throws
            // ClassCastException, while null passes.
            0 -> {
                // Only the argument's type is checked here.
                value as Map<*, *>?
                Unit
            }
            1 -> {
                value as AvailabilityChecker?
                Unit
            }
            2 -> {
                value as List<*>?
                Unit
            }
            // Cases that use as? return null instead of throwing when the value has another type.
            3 -> value as? ItemCallback
            4 -> value as? AccountTabFragment
            5 -> value as? UiCallbacks
            6 -> value as? PlaybackTabs
            7 -> value as? UiMarker
            8 -> value as? UiCallbacks
            // Keeps only LIVE products in their original order, so three products of which two are
            // LIVE give a list of those two; the result is null if the packet, its packet or its
            // products are null.
            9 -> {
                (value as UserPacket?)?.packet?.products?.filter { it.type == EntityType.LIVE }
            }
            10 -> (value as UserPacket?)?.packet?.collections
            11 -> value as? Navigator
            12 -> value as? PlaybackTabs
            13 -> (value as Section?)?.products
            14 -> value as? AccountTabFragment
            15 -> value as? AccountTabFragment
            16 -> value as? Navigator
            17 -> value as? AccountTabFragment
            18 -> value as? Navigator
            19 -> {
                // The cast has no ?, so null throws; groupValues[1] is the first capture group,
                // and the regex must define one.
                val match = value as MatchResult
                match.groupValues[1]
            }
            20 -> value as? AccountTabFragment
            21 -> value as? Navigator
            22 -> value as? AccountTabFragment
            23 -> value as? Navigator
            24 -> {
                // Returns true unless the holder is a TextViewHolder or a subclass of it; case 28
                // does the same.
                val holder = value as ViewHolder
                holder !is TextViewHolder
            }
            25 -> value as? UiMarker
            26 -> value as? Navigator
            27 -> value as? UiMarker
            28 -> {
                val holder = value as ViewHolder
                holder !is TextViewHolder
            }
            else -> {
                // Any other index returns the map's values view, or null when the map is null.
                val byId = value as Map<*, *>?
                byId?.values
            }
        }
    }
}
