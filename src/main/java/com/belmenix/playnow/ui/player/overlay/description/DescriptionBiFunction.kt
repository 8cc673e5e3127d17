/*
 * Holds one two-argument function object whose variant picks among unrelated combine steps. These
 * are finding a reminder for an EPG item, attaching rental states to products or sections, joining
 * lists, building parameterized serializers, building a one-day EpgQuery, and filtering and
 * sorting programmes for that query. Arguments arrive as Any? and are cast unchecked, so a wrong
 * type throws ClassCastException. Variants 0 to 2 behave the same, and every variant above 8 takes
 * the last branch. Variants 6 and 7 need non-null arguments, while the others return null when a
 * needed argument is null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.belmenix.playnow.ui.player.overlay.description

import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.map
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import app.catalog.items.ProductDigestWithRentalState
import app.catalog.items.PlaybackSource
import app.catalog.items.SectionWithRentalStates
import app.datasource2.EpgPredicate
import app.datasource2.EpgQuery
import app.player.MapLookupFunction
import com.belmenix.playnow.dependency.TypeArgumentsProvider
import com.belmenix.playnow.ui.profile.list.ProfileComparator
import availability.BEpgAvailabilityChecker
import kotlinx.serialization.parametrizedSerializerOrNull
import kotlinx.serialization.serializersForParameters
import kotlinx.serialization.builtins.nullable
import org.threeten.bp.ZonedDateTime
import app.catalog.items.ProductRentals
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import kotlinx.serialization.modules.EmptySerializersModule
import kotlin.reflect.KClassifier
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * Two-argument function whose behaviour is selected by [variant].
 */
class DescriptionBiFunction(
    val variant: Int,
) : (Any?, Any?) -> Any? {
    override operator fun invoke(t: Any?, u: Any?): Any? {
        when (variant) {
            0, 1, 2 -> {
                // Finds the reminder set for the given EPG item
                val epgItem = t as ExtEpgItem?
                val reminders = u as Map<*, Reminder>?
                if (epgItem != null && reminders != null) {
                    // Returns the first reminder, in the map's iteration order, whose epgItemId
                    // equals the item's id, or null when none matches.
                    return reminders.values.find { it.epgItemId == epgItem.id }
                }
                return null
            }

            3 -> {
                // Each element must be a ProductDigest. The rentals may be null and are passed on
                // as they are, and a null page gives null.
                val pagedList = t as PagedList<*>?
                val rentals = u as List<*>?
                return pagedList?.map { ProductRentals.applyRentals(it as ProductDigest, rentals) }
            }

            4 -> {
                val first = t as List<*>?
                val second = u as List<*>?
                val head = if (first != null) first.take(1) else null
                // Joins the first element of the first list with all of the second. For example,
                // [a, b, c] and [d] give [a, d], null and [d] give [d], and an empty first list
                // with null gives an empty list. Only two nulls give null.
                return if (head != null || second != null) {
                    (head ?: emptyList<Any?>()) + (second ?: emptyList<Any?>())
                } else {
                    null
                }
            }

            5 -> {
                val sections = t as List<Section>?
                val rentals = u as List<*>?
                return sections?.map { section ->
                    val products = section.products.map { digest ->
                        ProductDigestWithRentalState(digest, PlaybackSource.playbackSource(digest, rentals.orEmpty()))
                    }
                    SectionWithRentalStates(section, products)
                }
            }

            6 -> {
                val clazz = t as KClass<*>
                val types = u as List<KType>
                // The !! throws if no serializers are returned for the type arguments.
                val serializers = EmptySerializersModule().serializersForParameters(types, true)!!
                return (clazz as KClass<Any>).parametrizedSerializerOrNull(serializers, TypeArgumentsProvider(3, types) as () -> KClassifier?)
            }

            7 -> {
                val clazz = t as KClass<*>
                val types = u as List<KType>
                val serializers = EmptySerializersModule().serializersForParameters(types, true)!!
                val serializer = (clazz as KClass<Any>).parametrizedSerializerOrNull(serializers, TypeArgumentsProvider(4, types) as () -> KClassifier?)
                // Works the same as variant 6 apart from the provider variant, and the found
                // serializer is made to accept null. The result is null when no serializer is
                // found.
                return serializer?.nullable
            }

            8 -> {
                val time = t as ZonedDateTime?
                val items = u as List<*>?
                if (time != null && items != null) {
                    val start = BEpgAvailabilityChecker.normalize(time)
                    // The window is one day from the normalized start. For example, a start at
                    // 10:00 gives an end at 10:00 the next day in the same zone.
                    val end = start.plusDays(1L)
                    return EpgQuery(items as List<RankLiveId>, start, end)
                }
                return null
            }

            else -> {
                val map = t as Map<*, *>?
                val query = u as EpgQuery?
                if (query != null) {
                    val items = query.distinctLiveIds
                    if (items != null) {
                        // Each live's programmes (the map's list under its id) must pass both
                        // EpgPredicate filters before ProfileComparator(10) is applied.
                        val filtered = items.asSequence().flatMap { MapLookupFunction<Any?, List<*>?>(1, map)(it).orEmpty().filterIsInstance<ComplexEpg>() }
                            .filter(EpgPredicate(query, 1))
                            .filter(EpgPredicate(query, 2))
                        return filtered.sortedWith(ProfileComparator(10)).toList()
                    }
                }
                return null
            }
        }
    }
}
