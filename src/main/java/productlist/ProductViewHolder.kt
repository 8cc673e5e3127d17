/*
 * Draws one product row and wires its rental buttons. bindProduct unwraps
 * ProductDigestWithRentalState to reach the inner digest for poster and badges, while the
 * wrapper's rental state drives the action buttons. The badge set depends on the ribbon visibility
 * that the adapter sets before binding, and updateBadges switches between a plain and a tagged
 * set. Button clicks reach onPrimaryAction or onSecondaryAction through ItemActionCallback.
 */
package productlist

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.catalog.items.ProductDigestWithRentalState
import app.catalog.items.Rentable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.MovieProduct
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.api.v2.common.dto.hasFreeOptionAvailable
import extensions.ViewHolderExtensions
import imageloading.Multi
import labels.ProductLabelBinder
import app.swipe.ClickableViewHolder
import app.text.ContentFormatter
import app.tv.ui.TvodActionButtons

class ProductViewHolder(parent: ViewGroup, private val showExtraLabel: Boolean) : ClickableViewHolder(parent, R.layout.list_item_product_small) {
    private val poster = itemView.findViewById<ImageView>(R.id.poster)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val genres = itemView.findViewById<TextView>(R.id.genres)
    private val freeOptionBadge = itemView.findViewById<View>(R.id.freeOptionBadge)
    private val actionButtons = TvodActionButtons(itemView.findViewById(R.id.actionButtons))
    private val subtitle = itemView.findViewById<TextView>(R.id.subtitle)
    private val omnibusPriceLabel = itemView.findViewById<TextView>(R.id.omnibusLabel)

    /**
     * Set by the adapter on each bind and read lazily by ItemActionCallback, so a null callback
     * makes that click do nothing.
     */
    var onPrimaryAction: ((ProductDigest) -> Unit)? = null
    var onSecondaryAction: ((ProductDigest) -> Unit)? = null

    /**
     * Plain badge set, used when the ribbon is hidden; placeholder is the bare badge for UHD items
     * that have no definition name.
     */
    val placeholder : LinearLayout = itemView.findViewById(R.id.productUhdSd)
    val uhdLayout: LinearLayout = itemView.findViewById(R.id.productUhdSdUhd)
    val uhdText: TextView = uhdLayout.findViewById(R.id.tv_export_label)
    val sdLayout: LinearLayout = itemView.findViewById(R.id.productUhdSdSd)
    val sdText: TextView = sdLayout.findViewById(R.id.textviewDefinition)

    /**
     * Tagged counterpart of the set above, used when the ribbon is visible.
     */
    val tvodPlaceholder: LinearLayout = itemView.findViewById(R.id.productUhdSdPlaceTag)
    val tvodUhdLayout: LinearLayout = itemView.findViewById(R.id.productUhdSdUhdTag)
    val tvodUhdText: TextView = tvodUhdLayout.findViewById(R.id.tv_export_label)
    val tvodSdLayout: LinearLayout = itemView.findViewById(R.id.productUhdSdSdTag)
    val tvodSdText: TextView = tvodSdLayout.findViewById(R.id.textviewDefinition)

    override fun bind(item: Any?) {
        bindProduct(item as ProductDigest)
    }

    fun bindProduct(product: ProductDigest) {
        super.bind(product)
        // Load poster
        val digest = (product as? ProductDigestWithRentalState)?.productDigest ?: product
        // it is the digest two levels down, or null, so the TvodDigest branch runs only when a
        // wrapper holds another wrapper around a TvodDigest; otherwise movies prefer posters over
        // covers and everything else uses covers.
        val poster = ((digest as? ProductDigestWithRentalState)?.productDigest).let {
            when {
                it is TvodDigest -> it.posters.getBestGenericImage()
                digest is MovieProduct -> digest.posters?.getBestGenericImage() ?: digest.covers?.getBestGenericImage()
                else -> digest.covers?.getBestGenericImage()

            }
        }
        // into() on the same ImageView replaces its earlier request, so a recycled row does not
        // keep loading the previous product's poster.
        val posterRequest = Glide.with(this.poster).load(poster).centerCrop() as RequestBuilder<*>
        (Multi.setupAsPoster(posterRequest, true) as RequestBuilder<*>).into(this.poster)

        title.text = product.title
        genres.text = product.genres?.let {
            ContentFormatter.firstGenreSequence(it)
        }
        // Visible only when schedules exist and report a free option; null schedules count as
        // none.
        freeOptionBadge.visibility =
            when (product.schedules?.hasFreeOptionAvailable() == true) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        // Relies on onBindViewHolder setting ribbonWrapper before this call; read earlier, it
        // would hold the previous bind's value and pick the wrong badge set.
        val withRibbon = itemView.findViewById<View>(R.id.ribbonWrapper).visibility == View.VISIBLE

        // Looks for a TvodDigest two wrapper levels deep, then one level; a bare TvodDigest
        // without a wrapper yields null and gets no badges.
        val tvodDigest = when (product) {
            is ProductDigestWithRentalState -> (product.productDigest as? ProductDigestWithRentalState)?.productDigest as? TvodDigest
            else -> null
        } ?: when (product) {
            is ProductDigestWithRentalState -> product.productDigest as? TvodDigest
            else -> null
        }

        if (tvodDigest != null) {
            tvodDigest.apply {
                updateBadges(withRibbon, this)
            }
        } else {
            // Non-tvod rows hide all six badge views, so a recycled holder drops badges left from
            // an earlier tvod bind.
            placeholder.visibility = View.GONE
            uhdLayout.visibility = View.GONE
            sdLayout.visibility = View.GONE
            tvodPlaceholder.visibility = View.GONE
            tvodUhdLayout.visibility = View.GONE
            tvodSdLayout.visibility = View.GONE
        }

        // Setup action buttons
        actionButtons.apply {
            when (product) {
                is ProductDigestWithRentalState -> {
                    val state = product.rentalState
                    showState(state)
                    // The omnibus label shows only for a Rentable state whose omnibus price exists
                    // and differs from priceWithVat; equal prices hide it.
                    if (state is Rentable && state.scheduleItem.omnibusPrice != null && state.scheduleItem.omnibusPrice != state.scheduleItem.priceWithVat) {
                        omnibusPriceLabel.text = ContentFormatter.omnibusContentsLabel
                        omnibusPriceLabel.visibility = View.VISIBLE
                    } else omnibusPriceLabel.visibility = View.GONE
                    // Index 0 routes rent to onPrimaryAction, and index 1 routes buy to
                    // onSecondaryAction.
                    onRentClick =
                            ItemActionCallback(
                                    this@ProductViewHolder,
                                    product,
                                    0
                            )
                    onBuyClick =
                            ItemActionCallback(
                                    this@ProductViewHolder,
                                    product,
                                    1
                            )
                }
                else -> {
                    hideAll()
                    omnibusPriceLabel.visibility = View.GONE
                }
            }
        }

        // showExtraLabel is fixed per holder, so a holder either always or never touches the
        // subtitle; ProductListAdapter passes false.
        if (showExtraLabel) {
            subtitle.apply {
                visibility = View.VISIBLE
                ProductLabelBinder.bindExtraLabel(ViewHolderExtensions.getHolderContext(this@ProductViewHolder), product, subtitle, title)
            }
        }
    }

    /**
     * Only one badge set is used: the tagged views with a ribbon, the plain views without, and the
     * other set is always hidden. Within it, uhd true with a null or empty tvodLabel name shows
     * the bare placeholder. uhd false with a name shows the definition view with that name, and
     * uhd true with a name shows the UHD view with it. uhd null, or false with no name, hides all
     * three. For example, no ribbon, uhd=false and a non-empty name shows only sdLayout, reading
     * that name.
     */
    fun updateBadges(withRibbon: Boolean, tvodDigest: TvodDigest) {
        tvodDigest.apply {
            val isUhd = uhd
            val definition = tvodLabel?.name
            if (withRibbon) {
                placeholder.visibility = View.GONE
                uhdLayout.visibility = View.GONE
                sdLayout.visibility = View.GONE
                if (isUhd == true && definition.isNullOrEmpty()) {
                    tvodPlaceholder.visibility = View.VISIBLE
                    tvodUhdLayout.visibility = View.GONE
                    tvodSdLayout.visibility = View.GONE
                } else if (isUhd == false && !definition.isNullOrEmpty()) {
                    tvodPlaceholder.visibility = View.GONE
                    tvodUhdLayout.visibility = View.GONE
                    tvodSdLayout.visibility = View.VISIBLE
                    tvodSdText.text = definition
                } else if (isUhd == true && !definition.isNullOrEmpty()) {
                    tvodPlaceholder.visibility = View.GONE
                    tvodUhdLayout.visibility = View.VISIBLE
                    tvodSdLayout.visibility = View.GONE
                    tvodUhdText.text = definition
                } else {
                    tvodPlaceholder.visibility = View.GONE
                    tvodUhdLayout.visibility = View.GONE
                    tvodSdLayout.visibility = View.GONE
                }
            } else {
                tvodPlaceholder.visibility = View.GONE
                tvodUhdLayout.visibility = View.GONE
                tvodSdLayout.visibility = View.GONE
                if (isUhd == true && definition.isNullOrEmpty()) {
                    placeholder.visibility = View.VISIBLE
                    uhdLayout.visibility = View.GONE
                    sdLayout.visibility = View.GONE
                } else if (isUhd == false && !definition.isNullOrEmpty()) {
                    placeholder.visibility = View.GONE
                    uhdLayout.visibility = View.GONE
                    sdLayout.visibility = View.VISIBLE
                    sdText.text = definition
                } else if (isUhd == true && !definition.isNullOrEmpty()) {
                    placeholder.visibility = View.GONE
                    uhdLayout.visibility = View.VISIBLE
                    sdLayout.visibility = View.GONE
                    uhdText.text = definition
                } else {
                    placeholder.visibility = View.GONE
                    uhdLayout.visibility = View.GONE
                    sdLayout.visibility = View.GONE
                }
            }
        }
    }
}
