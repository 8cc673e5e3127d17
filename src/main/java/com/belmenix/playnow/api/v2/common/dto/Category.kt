/*
 * Describes a category for kotlinx.serialization that is both Identifiable and a ListItem; rank,
 * platforms and adult become null when their keys are missing.
 */
package com.belmenix.playnow.api.v2.common.dto

import app.list2.ListItem
import common.core.data.model.Identifiable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Category(
    @SerialName("id")
    override val id: Long,
    val name: String,
    val slug: String,
    val type: Type,
    val rank: Long? = null,
    val platforms: List<Platform>? = null,
    val adult: Boolean? = null,
) : Identifiable, ListItem {

    @Serializable
    enum class Type {
        /**
         * Serialized by constant name, with no SerialName overrides.
         */
        VOD, HBO, LIVE, PROGRAM, SERIAL, TVOD, LIVE_GROUP, WYPOZYCZALNIA
    }
}
