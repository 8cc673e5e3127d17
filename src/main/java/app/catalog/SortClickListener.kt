package app.catalog

import android.view.View
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType

internal class SortClickListener(
    val owner: CatalogSortBottomSheet,
    val sortIndex: Int
) : View.OnClickListener {
    /**
     * Indexes 0 to 3 report creation date, title, year and Filmweb. Any other index only
     * dismisses; dismiss() runs even when the callback is null.
     */
    override fun onClick(v: View?) {
        with(owner) {
            when (sortIndex) {
                0 -> {
                    onCreatedAtSelected?.invoke(SortType.CREATED_AT)
                    dismiss()
                }
                1 -> {
                    onTitleSelected?.invoke(SortType.TITLE)
                    dismiss()
                }
                2 -> {
                    onYearSelected?.invoke(SortType.YEAR)
                    dismiss()
                }
                3 -> {
                    onFilmwebSelected?.invoke(SortType.FILMWEB)
                    dismiss()
                }
                else -> {
                    dismiss()
                }
            }
        }
    }
}
