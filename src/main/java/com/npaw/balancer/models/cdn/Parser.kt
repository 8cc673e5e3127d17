/*
 * Classifies an OkHttp response as a cache HIT, MISS or UNKNOWN from its headers. A Parser wraps
 * one Cache whose optional hit and miss matchers each test one header, either against a list of
 * exact values or against a regular expression, and status combines their two answers.
 */
package com.npaw.balancer.models.cdn

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import okhttp3.Response

@JsonClass(generateAdapter = true)
data class Parser(
    val cache: Cache
) {

    @JsonClass(generateAdapter = true)
    class Cache(
        @Json(name = "hit") val hitMatcher: StringMatcher?,
        @Json(name = "miss") val missMatcher: StringMatcher?,
    ) {

        enum class Status {
            HIT,
            MISS,
            UNKNOWN;
        }

        /**
         * A single configured matcher decides both ways, because its false result implies the
         * opposite status. Hit is tested first, so when both match the result is HIT, and when
         * both are absent or both are false it is UNKNOWN. For example, hit null and miss false
         * yields HIT.
         */
        fun status(response: Response): Status {
            val isHit = hitMatcher?.matches(response)
            val isMiss = missMatcher?.matches(response)

            val hasHit = isHit == true
            val doesNotHaveHit = isHit == null && isMiss == false
            val hasMiss = isMiss == true
            val doesNotHaveMiss = isMiss == null && isHit == false

            return when {
                hasHit || doesNotHaveHit -> Status.HIT
                hasMiss || doesNotHaveMiss -> Status.MISS
                else -> Status.UNKNOWN
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class ListMatcher(
        val header: String,
        val pattern: List<String>,
    ) : StringMatcher() {

        override fun matches(response: Response): Boolean {
            // A missing header returns false, so a lone hit matcher classifies a response without
            // that header as MISS.
            val value = response.header(header) ?: return false
            return pattern.contains(value)
        }
    }

    @JsonClass(generateAdapter = true)
    data class RegexMatcher(
        val header: String,
        val pattern: String,
    ) : StringMatcher() {

        // Compiled once from the pattern; not serialized
        @Transient
        private val regex = Regex(pattern)

        /**
         * containsMatchIn accepts a match anywhere in the value, so whole-value matching needs the
         * pattern anchored with ^ and $.
         */
        override fun matches(response: Response): Boolean {
            val value = response.header(header) ?: return false
            return regex.containsMatchIn(value)
        }
    }

    sealed class StringMatcher {
        abstract fun matches(response: Response): Boolean
    }
}
