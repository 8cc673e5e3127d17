/*
 * Shows VoucherDigest items followed by one extra "new voucher" button row. The button always sits
 * at position dataCount, so each override checks that position first: it gets its own view type, a
 * fixed id and a click that forwards to onAction. Every other position binds the voucher at the
 * same index.
 */
package app.voucher.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.text.toCharList
import app.swipe.InflatedViewHolder
import views.context
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.subscriber.dto.VoucherDigest
import com.belmenix.playnow.ui.voucher.getDiscountType
import com.belmenix.playnow.ui.voucher.getDiscountValue
import java.util.Locale
import org.threeten.bp.format.DateTimeFormatter

class VoucherAdapter(diff: DiffUtil.ItemCallback<VoucherDigest>) :
    ListAdapter<VoucherDigest, RecyclerView.ViewHolder>(diff) {

    /**
     * Always equals currentList.size; the empty check also gives 0.
     */
    val dataCount: Int get() = if (currentList.isEmpty()) 0 else currentList.size
    var onAction: (() -> Unit)? = null

    /**
     * Example: 3 vouchers give 4 rows, positions 0 to 2 for vouchers and 3 for the button; an
     * empty list still shows the button.
     */
    override fun getItemCount() = dataCount + 1

    override fun getItemId(position: Int): Long {
        return if (position == dataCount) {
            // Fixed id for the button row; voucher rows return their own id.
            NEW_VOUCHER_ITEM_ID
        } else {
            currentList[position].id
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == dataCount) {
            VIEW_TYPE_NEW_BUTTON
        } else VIEW_TYPE_REGULAR
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as InflatedViewHolder
        if (position == dataCount) {
            // onAction is read at click time, so a callback assigned after binding still runs.
            val action = { onAction?.invoke() }
            (holder as ContainerViewHolder).container.setOnClickListener { action() }
        } else {
            val holder = holder as VoucherViewHolder
            val item = currentList[position]
            holder.typeLabel.text = holder.context.getDiscountType(item.discountType)
            holder.valueLabel.text = holder.context.getDiscountValue(item.discountType, item.discountValue)
            holder.promotionName.text = item.promotionDto.name?.toCharList()
            // A new formatter is built per bind, giving day.month.year, then 24-hour hour:minute
            // in the default locale.
            val validTill = DateTimeFormatter.ofPattern("dd.MM.yyyy - HH:mm", Locale.getDefault()).format(item.validTill)
            holder.validTill.text =
                holder.context.resources.getString(R.string.voucher_list_valid_till, validTill)
        }
    }

    /**
     * View types must match getItemViewType; any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_REGULAR -> VoucherViewHolder(parent)
            VIEW_TYPE_NEW_BUTTON -> ContainerViewHolder(parent)
            else -> throw IllegalArgumentException("invalid view type: $viewType")
        }
    }

    companion object {
        private const val VIEW_TYPE_REGULAR = 0
        private const val VIEW_TYPE_NEW_BUTTON = 1
        private const val NEW_VOUCHER_ITEM_ID = 0L
    }
}
