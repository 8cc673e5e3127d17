/*
 * Search-result view holder that inflates view_holder_search into the given parent and keeps the
 * ISP type, the NdcaStore and a product digest.
 */
package ui.ndca

import android.view.ViewGroup
import app.talvovex.NdcaStore
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.search.SearchViewHolder

internal class SearchResultViewHolder(
        parent: ViewGroup,
        val ispType: IspType?,
        val ndcaContextualInfo: NdcaStore
) : SearchViewHolder(parent, R.layout.view_holder_search) {
    /**
     * Must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var productDigest: ProductDigest

}
