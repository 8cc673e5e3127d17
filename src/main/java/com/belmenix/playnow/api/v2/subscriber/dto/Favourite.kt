/*
 * Decodes a favourites group whose type and title may be missing, while id and items are required.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import common.core.base.model.Identifiable
import kotlinx.serialization.Serializable

@Serializable
data class Favourite(
    override val id: Long,
    val type: String? = null,
    val title: String? = null,
    val items: List<FavouriteItem>
) : Identifiable<Long>
