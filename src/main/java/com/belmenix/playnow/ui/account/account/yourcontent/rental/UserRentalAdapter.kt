/*
 * Binds the rentals list: a header row at position 0, a vouchers row at position 1, then one row
 * per UserRentalItem from the differ's list. The view type is the ItemType ordinal, and
 * onCreateViewHolder maps it back to a holder. The owner sets the title, the vouchers and the
 * click callbacks through public fields. Each rental row shows its title, genre, poster, time left
 * and watch progress.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.rental

import android.text.Html
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import com.belmenix.playnow.api.v2.common.dto.getBestHorizontalImage
import app.holder.TextViewHolder
import app.catalog.items.UserRentalItem
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import app.voucher.ui.VoucherListHolder
import com.belmenix.playnow.api.v2.subscriber.dto.VoucherDigest
import java.util.Locale

class UserRentalAdapter(
	config: AsyncDifferConfig<UserRentalItem>
) : ListAdapter<UserRentalItem, RecyclerView.ViewHolder>(config) {

	/**
	 * Declaration order is row order: the HEADER and VOUCHERS ordinals are both their fixed
	 * positions and their view types.
	 */
	enum class ItemType { HEADER, VOUCHERS, RENTALS }

	var headerTitle: CharSequence? = null
	/**
	 * Cast to List<VoucherDigest> when bound, so it must hold only VoucherDigest items.
	 */
	var vouchers: List<*> = emptyList<Any>()
	var onVouchersClick: (() -> Unit)? = null
	var onPosterClick: ((UserRentalItem) -> Unit)? = null
	var onItemClick: ((UserRentalItem) -> Unit)? = null

	// The header and vouchers rows precede the rentals.
	override fun getItemCount(): Int = super.getItemCount() + 2

	override fun getItemViewType(position: Int): Int = when (position) {
		ItemType.HEADER.ordinal -> ItemType.HEADER
		ItemType.VOUCHERS.ordinal -> ItemType.VOUCHERS
		else -> ItemType.RENTALS
	}.ordinal

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (getItemViewType(position)) {
			ItemType.HEADER.ordinal -> (holder as TextViewHolder).bindText(headerTitle)
			ItemType.VOUCHERS.ordinal -> {
				val voucherAdapter = (holder as VoucherListHolder).voucherAdapter
				@Suppress("UNCHECKED_CAST")
				voucherAdapter.submitList(vouchers as List<VoucherDigest>)
				voucherAdapter.onAction = onVouchersClick
				voucherAdapter.notifyDataSetChanged()
			}
			ItemType.RENTALS.ordinal -> (holder as RentalViewHolder).apply {
				// Rentals start at row 2, so row 5 shows list item 3.
				userRentalItem = getItem(position - 2)
				titleView.text = userRentalItem.rental.product.title
				detailView.run {
					setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
					// Clears any compound drawables from the detail text, then shows the product's
					// first genre name.
					text = (userRentalItem.rental.product as TvodDigest).genres[0].name
				}

				Glide.with(imageView)
					.load((userRentalItem.rental.product as TvodDigest).posters.getBestHorizontalImage()?.url)
					.into(imageView)

				// If till is 2 h 35 min 40 s ahead, hours is 2 and minutes is 35, and the seconds
				// are dropped; an expiry 90 min past gives -1 and -30.
				val timeUntilDeletion = Duration.between(Instant.now(), userRentalItem.rental.till)
				val hoursUntilDeletion = timeUntilDeletion.toHours()
				val minutesUntilDeletion = timeUntilDeletion.minusHours(hoursUntilDeletion).toMinutes()
				val formatter = DateTimeFormatter.ofPattern("HH:mm dd.MM.yy", Locale.getDefault());
				val timeOfDeletion = formatter.format(ZonedDateTime.ofInstant(userRentalItem.rental.till, ZoneId.systemDefault()))
				// The hours-and-minutes text goes into rental_to_time along with the formatted
				// expiry, and the result is rendered as HTML.
				itemView.resources.getString(R.string.rental_time_left, hoursUntilDeletion, minutesUntilDeletion).also { timeString ->
					actionView.text = Html.fromHtml(itemView.resources.getString(R.string.rental_to_time, timeString, timeOfDeletion))
				}

				// Both values are truncated to whole minutes, so the bar's max and progress share
				// a unit.
				val productDuration = (userRentalItem.rental.product as TvodDigest).duration?.toMinutes()?.toInt()
				val watchTime = userRentalItem.watchedBookmark?.playTime?.toMinutes()?.toInt()
				userRentalItem.watchedBookmark.also {
					// Without a bookmark the bar is hidden but keeps its space.
					if (it == null) progressBar.visibility = View.INVISIBLE
					else {
						progressBar.visibility = View.VISIBLE
						productDuration?.let { duration -> progressBar.max = duration }
						watchTime?.let { time -> progressBar.progress = time }
					}
				}
				// A null callback passes null, which clears any listener left on a reused holder.
				imageView.setOnClickListener(onPosterClick?.let { callback ->
					View.OnClickListener { callback(userRentalItem) }
				})
				itemView.setOnClickListener(onItemClick?.let { callback ->
					View.OnClickListener { callback(userRentalItem) }
				})
			}
		}
	}

	// The differ reports list indices, two short of the rows after the header and vouchers: every row is bound again.
	override fun onCurrentListChanged(previousList: List<UserRentalItem>, currentList: List<UserRentalItem>) = notifyDataSetChanged()

	/**
	 * values()[viewType] reverses getItemViewType; a view type outside the enum throws.
	 */
	override fun onCreateViewHolder(
		parent: ViewGroup, viewType: Int
	): RecyclerView.ViewHolder = when (ItemType.values()[viewType]) {
		ItemType.HEADER -> TextViewHolder(parent)
		ItemType.VOUCHERS -> VoucherListHolder(parent)

		ItemType.RENTALS -> RentalViewHolder(parent)
	}

}
