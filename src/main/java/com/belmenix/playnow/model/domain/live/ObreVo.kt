/*
 * Defines a sealed, serializable family of live filters, each carrying a query, and makes every
 * subclass define equals and hashCode. Two comparators rank filters: one puts UserLivesFilter
 * first, and the other puts the CategoryFilter with one fixed slug first. DEFAULT_COMPARATOR
 * chains them.
 */
package com.belmenix.playnow.model.domain.live

import app.datasource2.Query

import model.Identifiable

import java.util.Comparator

import kotlinx.serialization.Serializable

import app.list2.ListItem

@Serializable
sealed class ObreVo : Identifiable<Long>, ListItem {
    abstract val criteria: Query

    abstract override fun equals(other: Any?): Boolean

    abstract override fun hashCode(): Int

    object UserLivesFirstComparator : Comparator<ObreVo> {
        override fun compare(o1: ObreVo?, o2: ObreVo?): Int {
            // Priorities are only -1 or 0, so the result is -1, 0 or 1; for example,
            // UserLivesFilter against any other filter gives -1 - 0 = -1, so it sorts first, and
            // null gets 0.
            return priority(o1) - priority(o2)
        }

        private fun priority(filter: ObreVo?): Int {
            return if (filter is UserLivesFilter) -1 else 0
        }
    }

    object AllCategoryFirstComparator : Comparator<ObreVo> {
        override fun compare(o1: ObreVo?, o2: ObreVo?): Int {
            return priority(o1) - priority(o2)
        }

        // The "all" live category goes before the other categories.
        private fun priority(filter: ObreVo?): Int {
            return if (filter is CategoryFilter && filter.category.slug == "live-Wszystkie") {
                -1
            } else {
                0
            }
        }
    }

    companion object {
        /**
         * Returns the default [Comparator] used for sorting [ObreVo]s.
         */
        val DEFAULT_COMPARATOR: Comparator<ObreVo> =
            UserLivesFirstComparator.then(AllCategoryFirstComparator)
    }
}
