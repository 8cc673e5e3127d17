package resultviews

import android.view.ViewGroup
import com.belmenix.playnow.ui.search.SearchViewHolder

/** The search results' counter row, inflated from [layoutId]. */
class SearchCountViewHolder(parent: ViewGroup, layoutId: Int) : SearchViewHolder(parent, layoutId)
