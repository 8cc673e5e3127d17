/*
 * Orders several element kinds with one comparator class, and the integer type fixed at
 * construction picks the branch. Each branch casts both arguments to the class it expects, so
 * passing the wrong kind throws ClassCastException. compareValues treats null as smallest. Types 3
 * and 4 both order by stbRank.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER") // kind 8 is okio's zip-entry order (okio.internal.ZipEntry is internal)
package com.belmenix.playnow.ui.profile.list

import ordering.PrioritizedItem

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.ScheduleItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto

import java.util.Comparator
import java.util.Locale

class ProfileComparator(private val type: Int) : Comparator<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun compare(p0: Any?, p1: Any?): Int {
        return when (type) {
            0 -> compareValues((p0 as ProfileDto).id, (p1 as ProfileDto).id)
            // Map entries are ordered by their String key, and a key of any other type throws.
            1 -> compareValues((p0 as Map.Entry<*, *>).key as String, (p1 as Map.Entry<*, *>).key as String)
            2 -> {
                // Uppercasing with Locale.ROOT makes title order ignore case the same way whatever
                // the device locale is.
                val title = (p0 as SpecLiveDigest).title.uppercase(Locale.ROOT)
                val otherTitle = (p1 as SpecLiveDigest).title.uppercase(Locale.ROOT)
                compareValues(title, otherTitle)
            }
            3 -> compareValues((p0 as SpecLiveDigest).stbRank, (p1 as SpecLiveDigest).stbRank)
            4 -> compareValues((p0 as SpecLiveDigest).stbRank, (p1 as SpecLiveDigest).stbRank)
            5 -> compareValues((p0 as ScheduleItem).priceWithVat, (p1 as ScheduleItem).priceWithVat)
            6 -> compareValues((p0 as Map.Entry<*, *>).key as Long, (p1 as Map.Entry<*, *>).key as Long)
            // Uses natural ordering, so both items must be comparable with each other.
            7 -> (p0 as Comparable<Any?>).compareTo(p1 as Comparable<*>)
            8 -> compareValues((p0 as okio.internal.ZipEntry).canonicalPath, (p1 as okio.internal.ZipEntry).canonicalPath)
            9 -> (p0 as Long).compareTo(p1 as Long)
            10 -> compareValues((p0 as ComplexEpg).since, (p1 as ComplexEpg).since)
            else -> (p0 as PrioritizedItem).priority - (p1 as PrioritizedItem).priority
        }
    }
}
