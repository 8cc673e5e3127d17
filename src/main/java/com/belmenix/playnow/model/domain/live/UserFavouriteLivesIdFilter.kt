/*
 * Serializable filter with the fixed id -2 whose query holds the favourite live ids, which may be
 * null, built once when the filter is created or decoded.
 */
package com.belmenix.playnow.model.domain.live

import app.datasource2.Query
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class UserFavouriteLivesIdFilter(val favouriteLives: List<Long>?) : ObreVo() {
    override val id
        get() = -2L

    @Transient
    private val request = Query(6, null, favouriteLives)

    override val criteria: Query
        get() = request
}
