package app.catalog

import android.view.View
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType

internal class SortClickListener(
    val owner: CatalogSortBottomSheet,
    val sortIndex: Int
) : View.OnClickListener {
    /**
     * Indexes 0 and 2 sort descending by creation date and year, and 1 and 3 sort ascending by
     * title and Filmweb. Any other index only calls p(). p() runs even when the callback is null.
     */
    override fun onClick(v: View?) {
        with(owner) {
            when (sortIndex) {
                0 -> {
                    onSortByCreatedAt?.invoke(SortType.CREATED_AT, OrderType.DESC)
                    dismiss()
                }
                1 -> {
                    onSortByTitle?.invoke(SortType.TITLE, OrderType.ASC)
                    dismiss()
                }
                2 -> {
                    onSortByYear?.invoke(SortType.YEAR, OrderType.DESC)
                    dismiss()
                }
                3 -> {
                    onSortByFilmweb?.invoke(SortType.FILMWEB, OrderType.ASC)
                    dismiss()
                }
                else -> {
                    dismiss()
                }
            }
        }
    }
}
