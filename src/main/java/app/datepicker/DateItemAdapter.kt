/*
 * Binds one RecyclerView adapter in two modes chosen by the constructor's kind. Kind 0 shows
 * DateItems as tappable text rows for the date picker. Any other value shows RentalItems as poster
 * cards in an endless carousel. The untyped fields items, onItemClickListener and extra are cast
 * per mode while binding, so the owner must fill them with matching types first: DateItems, a
 * DatePickerCallback and a Context for mode 0, or RentalItems, a RentalItemClickCallback and a
 * List<Long> of selected ids otherwise. onCreateViewHolder and onBindViewHolder both branch on
 * kind the same way, so the holder created always matches the cast done when binding.
 */
package app.datepicker

import com.bumptech.glide.load.resource.bitmap.CenterCrop as w_2
import com.bumptech.glide.request.RequestOptions as e_2
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.text.ContentFormatter
import carousel.RentalProductViewHolder
import com.bumptech.glide.Glide
import com.belmenix.playnow.api.v2.common.dto.MovieProduct
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.api.v2.common.dto.hasFreeOptionAvailable
import com.belmenix.playnow.ui.common.details.product.productdescription.ImageLoadedCallback
import com.belmenix.playnow.ui.video.rental.RentalItemClickCallback
import app.obrevo.ClickDispatcher
import imaging.ImageLoadListener
import java.util.Locale
import listeners.ProductClickDispatcher
import org.threeten.bp.format.DateTimeFormatter
import products.RentalItem
import products.digest
import com.google.android.material.color.MaterialColors

class DateItemAdapter(private val kind: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Mode 0 indexes this list directly. The carousel mode indexes it modulo its size, so any
     * adapter position maps back onto a real item.
     */
    var items: List<*> = emptyList<Any?>()
    /**
     * Cast to DatePickerCallback in mode 0 and to RentalItemClickCallback otherwise. A null value
     * sets a null click listener on the row view.
     */
    var onItemClickListener: Function1<*, *>? = null
    /**
     * Mode 0 reads this as a nullable Context and skips text and colours while it is null. The
     * carousel mode casts it to a non-null List<Long>, so a null value there throws.
     */
    var extra: Any? = null

    /**
     * Example: with 3 rental items the carousel reports Int.MAX_VALUE positions, and position 7
     * binds items[7 % 3] = items[1]. With no items it reports 0, which keeps the modulo in
     * onBindViewHolder from dividing by zero.
     */
    override fun getItemCount(): Int {
        return when (kind) {
            0 -> items.size
            // Endless carousel: positions wrap around the items.
            else -> if (items.isEmpty()) 0 else Int.MAX_VALUE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val dateHolder = holder as ClickDispatcherHolder
                val listener = onItemClickListener
                // Stores the current listener, and below the bound item, on the recycled holder,
                // replacing whatever an earlier bind left there.
                dateHolder.owner = listener
                val clickListener =
                    if (listener != null) ClickDispatcher(6, listener as DatePickerCallback, dateHolder) else null
                val itemView = dateHolder.itemView
                itemView.setOnClickListener(clickListener)
                val context = extra as Context?
                val item = items[position] as DateItem
                dateHolder.item = item
                val textView = itemView as TextView
                if (context != null) {
                    // The pattern gives the full weekday name followed by day and month in Polish,
                    // and is handed to ContentFormatter together with the item's date.
                    val desiredFormatter = DateTimeFormatter.ofPattern("EEEE, dd.MM", Locale("pl"))
                    val charSequence =
                        ContentFormatter.formatRelativeDate(context, item.date, desiredFormatter, 8)
                    textView.text = ContentFormatter.toCharList(charSequence)
                    // Only an explicit true highlights the row. False and null both clear the
                    // background and use the normal text colour, so a recycled row drops an
                    // earlier highlight. Each colour falls back to 0 if the theme does not resolve
                    // its attribute.
                    if (item.selected == true) {
                        textView.setBackgroundColor(MaterialColors.getColor(context, 2130969345, 0))
                        textView.setTextColor(MaterialColors.getColor(context, 2130969346, 0))
                    } else {
                        textView.background = null
                        textView.setTextColor(MaterialColors.getColor(context, 2130969344, 0))
                    }
                }
                textView.setOnClickListener(ClickDispatcher(5, dateHolder, item))
            }
            else -> {
                val productHolder = holder as RentalProductViewHolder
                val listener = onItemClickListener
                var label: String? = null
                val clickListener =
                    if (listener != null) ProductClickDispatcher(1, listener as RentalItemClickCallback, productHolder) else null
                val itemView = productHolder.itemView
                itemView.setOnClickListener(clickListener)
                // The marker shows only when this item's digest id is in the selected-id list from
                // extra. For example, ids [5, 9] and an item with id 9 give VISIBLE, while id 4
                // gives GONE.
                val selectionMarker = itemView.findViewById<View>(2131363197)
                val selectedIds = extra as List<Long>
                selectionMarker.visibility =
                    if (selectedIds.contains((items[position % items.size] as RentalItem).digest.id)) View.VISIBLE else View.GONE
                val item = items[position % items.size] as RentalItem
                productHolder.product = item
                val digest = item.digest
                val movie = digest as? MovieProduct
                val posters = movie?.posters
                // Prefers the best poster of a MovieProduct. It falls back to the digest's covers
                // when the digest is not a movie, has no posters, or no poster is picked.
                val bestImage = (if (posters != null) getBestGenericImage(posters) else null)
                    ?: getBestGenericImage(digest.covers)
                val posterImage = productHolder.posterImage
                // into() replaces any earlier request on the same view, so a recycled holder does
                // not get a stale poster. The listener is built from this holder and item.
                Glide.with(posterImage).asDrawable().load(bestImage).apply(e_2().transform(w_2()))
                    .addListener(ImageLoadListener(ImageLoadedCallback(29, productHolder, item)))
                    .into(posterImage)
                val schedules = digest.schedules
                // The free badge needs non-null schedules that offer a free option; missing
                // schedules hide it.
                val freeVisibility =
                    if (if (schedules != null) hasFreeOptionAvailable(schedules) else false) View.VISIBLE else View.GONE
                productHolder.freeBadge.visibility = freeVisibility
                val tvod = digest as? TvodDigest
                val labelBadge = productHolder.labelBadge
                val uhdLabelBadge = productHolder.uhdLabelBadge
                val uhdBadge = productHolder.uhdBadge
                val overlayLabelBadge = productHolder.overlayLabelBadge
                val overlayUhdLabelBadge = productHolder.overlayUhdLabelBadge
                val overlayUhdBadge = productHolder.overlayUhdBadge
                // Badges apply only to TvodDigest items, and at most one of three is shown. Uhd
                // true with no or empty label gives the UHD badge. Uhd false with a label gives
                // the label badge with its text. Uhd true with a label gives the combined badge
                // with its text. Uhd null, or false without a label, gives none.
                if (tvod != null) {
                    val uhd = tvod.uhd
                    val tvodLabel = tvod.tvodLabel
                    if (tvodLabel != null) {
                        label = tvodLabel.name
                    }
                    // While the overlay is visible, the overlay copies of the badges are updated
                    // instead of the plain ones.
                    if (productHolder.overlay.visibility == View.VISIBLE) {
                        if (uhd == true && (label == null || label.length == 0)) {
                            overlayUhdBadge.visibility = View.VISIBLE
                            overlayUhdLabelBadge.visibility = View.GONE
                            overlayLabelBadge.visibility = View.GONE
                        } else if (uhd == false && label != null && label.length != 0) {
                            overlayUhdBadge.visibility = View.GONE
                            overlayUhdLabelBadge.visibility = View.GONE
                            overlayLabelBadge.visibility = View.VISIBLE
                            productHolder.overlayLabelText.text = label
                        } else if (uhd == true && label != null && label.length != 0) {
                            overlayUhdBadge.visibility = View.GONE
                            overlayUhdLabelBadge.visibility = View.VISIBLE
                            overlayLabelBadge.visibility = View.GONE
                            productHolder.overlayUhdLabelText.text = label
                        } else {
                            overlayUhdBadge.visibility = View.GONE
                            overlayUhdLabelBadge.visibility = View.GONE
                            overlayLabelBadge.visibility = View.GONE
                        }
                    } else {
                        if (uhd == true && (label == null || label.length == 0)) {
                            uhdBadge.visibility = View.VISIBLE
                            uhdLabelBadge.visibility = View.GONE
                            labelBadge.visibility = View.GONE
                        } else if (uhd == false && label != null && label.length != 0) {
                            uhdBadge.visibility = View.GONE
                            uhdLabelBadge.visibility = View.GONE
                            labelBadge.visibility = View.VISIBLE
                            productHolder.labelText.text = label
                        } else if (uhd == true && label != null && label.length != 0) {
                            uhdBadge.visibility = View.GONE
                            uhdLabelBadge.visibility = View.VISIBLE
                            labelBadge.visibility = View.GONE
                            productHolder.uhdLabelText.text = label
                        } else {
                            uhdBadge.visibility = View.GONE
                            uhdLabelBadge.visibility = View.GONE
                            labelBadge.visibility = View.GONE
                        }
                    }
                } else {
                    // Non-TVOD items hide all six badges, so nothing from a previously bound TVOD
                    // item survives recycling.
                    uhdBadge.visibility = View.GONE
                    uhdLabelBadge.visibility = View.GONE
                    labelBadge.visibility = View.GONE
                    overlayUhdBadge.visibility = View.GONE
                    overlayUhdLabelBadge.visibility = View.GONE
                    overlayLabelBadge.visibility = View.GONE
                }
            }
        }
    }

    /**
     * viewType is ignored; the adapter's kind alone picks the holder, matching the casts in
     * onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (kind) {
            0 -> ClickDispatcherHolder(parent, 2131558577)
            else -> RentalProductViewHolder(parent)
        }
    }
}
