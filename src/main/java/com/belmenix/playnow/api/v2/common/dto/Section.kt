/*
 * A serializable catalogue section that carries its product digests, layout and kind, and exposes
 * a deep link and list-item equality through the interfaces it implements. Each nested enum is
 * serialized through its own companion, which delegates to a BaseEnumSerializer given UNKNOWN.
 */
package com.belmenix.playnow.api.v2.common.dto

import android.net.Uri
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import app.list2.ListItem
import serialization.UriSerializer

/**
 * Fields with defaults may be missing from the payload; type then becomes SECTION, products an
 * empty list and the rest null.
 */
@Serializable
data class Section(
    override val id: Long,
    override val title: String,
    override val type: EntityType = EntityType.SECTION,
    override val name: String,
    val rank: Long? = null,
    override val label: Label? = null,
    @Serializable(with = UriSerializer::class) val urlMobile: Uri? = null,
    val urlBrowser: String? = null,
    override val layout: Layout,
    val sectionType: Type,
    val adult: Boolean? = null,
    val recommendationId: Long? = null,
    override val products: List<ProductDigest> = emptyList(),
) : ProductDigestList, DeepLinkHolder, ProductSection {

    /**
     * Null both when urlMobile is null and when its string form is empty, so callers never get an
     * empty Uri as a link.
     */
    override val deepLink: Uri?
        get() = urlMobile?.takeIf { it.toString().isNotEmpty() }

    /**
     * Equality for list items is the one defined by ProductSection, selected explicitly among the
     * supertypes.
     */
    override fun itemEquals(other: ListItem): Boolean =
        super<ProductSection>.itemEquals(other)

    @Serializable(with = Label.Companion::class)
    enum class Label {
        MAIN,
        HBO,
        MOVIE,
        TVOD,
        PLAY_KINO,
        MENU_UP,
        MENU_DOWN,
        UNKNOWN;

        // The companion itself is the KSerializer named in the annotation above.
        companion object : KSerializer<Label> by BaseEnumSerializer(Label::class, UNKNOWN)
    }

    @Serializable(with = Layout.Companion::class)
    enum class Layout {
        BANNER,
        MENU,
        VERTICAL_SLIDER,
        HORIZONTAL_SLIDER,
        LOGO,
        PACKET_PROMO,
        TVODS_PROMO,
        PRODUCT_PROMO,
        HORIZONTAL_ICONS,
        TOP10,
        MINI_BANNERS,
        UNKNOWN;

        companion object : KSerializer<Layout> by BaseEnumSerializer(Layout::class, UNKNOWN)
    }

    @Serializable(with = Type.Companion::class)
    enum class Type {
        STATIC,
        ALGORITHMIC,
        RECOMMENDATION,
        NOW_ON_TV,
        UNKNOWN;

        companion object : KSerializer<Type> by BaseEnumSerializer(Type::class, UNKNOWN)
    }
}
