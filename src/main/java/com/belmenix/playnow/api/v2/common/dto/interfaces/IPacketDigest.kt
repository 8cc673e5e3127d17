/*
 * Describes a packet that is an entity, product digest list, digest and section at once. It adds
 * logos keyed by Image.Label and optional provider-limit and recommendation-section fields, and id
 * and itemEquals defer to Entity.
 */
package com.belmenix.playnow.api.v2.common.dto.interfaces

import app.list2.ListItem
import com.belmenix.playnow.api.v2.common.dto.Entity
import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDigestList
import com.belmenix.playnow.api.v2.common.dto.ProductSection

interface IPacketDigest : Entity, ProductDigestList, ProductDigest, ProductSection {
    override val id: Long?
        get() = super<Entity>.id as Long?
    val logos: Map<Image.Label, List<Image>>
    val playNetworkProviderLimited: Boolean?
    val recommendationSectionId: Long?

    override fun itemEquals(other: ListItem): Boolean = super<Entity>.itemEquals(other)
}
