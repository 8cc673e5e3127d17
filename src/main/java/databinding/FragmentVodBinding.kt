package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.belmenix.playnow.R
import com.google.android.material.tabs.TabLayout

/**
 * Views of the VOD details screen (layout fragment_vod): the tab pager with the description,
 * info and episode pages.
 */
class FragmentVodBinding(val root: View, val tabPager: TabPager) {

    /** The pager and its tab strip (included layout tab_pager). */
    class TabPager(val root: View, val pager: ViewPager, val tabs: TabLayout)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentVodBinding =
            bind(inflater.inflate(R.layout.fragment_vod, parent, attachToParent))

        @JvmStatic
        fun bind(root: View): FragmentVodBinding {
            val tabPager = root.findViewById<View>(R.id.tab_pager) ?: missing(root, R.id.tab_pager)
            val pager = tabPager.findViewById<ViewPager>(R.id.pager) ?: missing(root, R.id.pager)
            val tabs = tabPager.findViewById<TabLayout>(R.id.tabs) ?: missing(root, R.id.tabs)
            return FragmentVodBinding(root, TabPager(tabPager, pager, tabs))
        }

        private fun missing(root: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
