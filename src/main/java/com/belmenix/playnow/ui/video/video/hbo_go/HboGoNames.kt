package com.belmenix.playnow.ui.video.video.hbo_go

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.swipe.DiffListAdapter
import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.ui.common.AutoPlay
import functions.DefinitionFunction

// The names HboGoFragment and HboGoAdapter use for state the tree keeps under other names.

/** A banner's product, as the buy and details listeners receive it. */
typealias UPC = ProductDigest

/** What plays a product: the tab's PlaybackTabs. */
typealias VideoHostFragment = PlaybackTabs

object RentalConstants {
    /** Source of a navigation built from a whole banner product. */
    const val EXTENDED_UPC = "extended_upc"
}

/** What a tab opens: an entity's type and id, and the row it was picked in. */
class HboGoNavigationEntityDTO(val type: EntityType, val id: Long, val name: String?, val slider: Section?) {
    constructor(source: String, product: ProductDigest) : this(product.type, product.entityId, product.title, null)
}

/** Opens the entity on the tab's own stack; play starts it at once. */
fun PlaybackTabs.innerNavigateTo(entity: HboGoNavigationEntityDTO, play: Boolean = false) =
    openProduct(entity.id, entity.type, if (play) AutoPlay.NORMAL else AutoPlay.NONE)

/** Plays the product; PlaybackTabs takes no PIN, so pin is not passed on. */
fun PlaybackTabs.play(product: ProductDigest, pin: String?) = openPlayer(product)

/** The first fragment of type T in the manager or in its fragments' children (depth first). */
inline fun <reified T : Any> findFragment(manager: FragmentManager): T? = findFragment(manager, T::class.java)

fun <T> findFragment(manager: FragmentManager, type: Class<T>): T? {
    for (fragment in manager.fragments) {
        if (type.isInstance(fragment)) return type.cast(fragment)
        findFragment(fragment.childFragmentManager, type)?.let { return it }
    }
    return null
}

/** A row's scroll listener whose callback (DispatchLambda kind 13) takes the remaining count as Any?. */
internal fun RemainingItemsScrollListener(onRemainingChanged: (Any?) -> Any?) =
    app.tv.ui.RemainingItemsScrollListener { remaining -> onRemainingChanged(remaining); Unit }

/** The text of a view the binding types as View (the screen's title label). */
internal var View.text: CharSequence?
    get() = (this as TextView).getText()
    set(value) { (this as TextView).setText(value) }

internal var RecyclerView.viewPool: RecyclerView.RecycledViewPool
    get() = recycledViewPool
    set(value) { setRecycledViewPool(value) }

/** Billboards may hold null images; those are skipped. */
internal fun Map<Image.Label, List<Image?>>.getBestGenericImage(): Image? =
    mapValues { it.value.filterNotNull() }.getBestGenericImage()

/** The more button opens its own section: the section is both the row and the entity. */
internal operator fun ((Section, Section) -> Unit).invoke(section: Section) = this(section, section)

internal val HboGoBannerViewHolder.productsView: RecyclerView get() = recyclerView

internal val HboGoBannerViewHolder.moreButton: View get() = container

internal fun HboGoBannerViewHolder.bindProducts(products: List<ProductDigest>, state: SparseArray<*>?) =
    bindItems(products, state)

internal val HboGoBannerViewHolder.bindAction: HboGoRowAction get() = HboGoRowAction(adapter)

/** The row's page callback (definitionFunction, which DispatchLambda kind 13 runs). */
internal var HboGoBannerViewHolder.presenter: ((ProductDigest, Int) -> Unit)?
    get() = definitionFunction?.let { f -> { product: ProductDigest, index: Int -> f(product, index); Unit } }
    set(value) {
        definitionFunction = value?.let { f ->
            object : DefinitionFunction {
                override fun invoke(p1: Any?, p2: Any?): Any? = f(p1 as ProductDigest, p2 as Int)
            }
        }
    }

/** A row's product clicks, set on the row's list adapter (which hands on the clicked product). */
class HboGoRowAction(private val adapter: DiffListAdapter) {
    var clickListener: ((Any?, Any?) -> Any?)? = null
        set(value) {
            field = value
            adapter.clickListener = value?.let { click -> { item: Any? -> click(item, null); Unit } }
        }

    /** Rebinds the row's items, so they take the listener. */
    fun update() = adapter.refresh()
}
