/*
 * Describes a titled section of product digests that is both an Entity and a ProductDigestList,
 * with a layout and an optional deep-link Uri.
 */
package com.belmenix.playnow.api.v2.common.dto

import android.net.Uri

interface ProductSection : Entity, ProductDigestList {

    override val id: Long?
    val deepLink: Uri?
    val label: Section.Label?
    val layout: Section.Layout
    val name: String

    override val products: List<ProductDigest>
    override val title: String
    override val type: EntityType
}
