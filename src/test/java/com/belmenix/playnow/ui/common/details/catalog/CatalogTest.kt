/*
 * Each test starts from a deep link: openLink logs in its own subscriber and opens the link, and
 * the catalog fragment is the single one of its type among the returned fragment's children. The
 * rental test reads titles from the adapter, while the film tests read the texts on screen.
 * Sorting is reached through the toolbar's first menu item, which adds a CatalogSortBottomSheet as
 * the catalog's child. The rental test calls the sheet's callback directly, and the film test taps
 * a label.
 */
package com.belmenix.playnow.ui.common.details.catalog

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.color.MaterialColors
import app.catalog.CatalogSortBottomSheet
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.ui.common.details.catalog.tvod.TvodCatalogFragment
import com.belmenix.playnow.ui.common.details.catalog.vod.VodCatalogFragment
import com.belmenix.playnow.ui.video.VideoTabFragmentTest.Companion.openLink
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

/** From the program's start: the film and rental catalogs of a category opened by their links, then sorted from the sort sheet. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class CatalogTest {
    /**
     * The backend is started once, before any test of the class runs.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    @Test
    fun rentalCatalogOfACategorySortsByTitle() {
        val catalog = openLink("600000212", "play://wypozyczalnia/premieres").childFragmentManager.fragments.filterIsInstance<TvodCatalogFragment>().single()
        // Titles come from the adapter's current items, so rows scrolled out of view still count.
        val titles = { catalog.adapter.getCurrentItems().map { (it as ProductDigest).title } }
        assertTrue(AppStart.waitFor { titles() == listOf("Glass Mountain", "Paper Planes") })
        val toolbar = catalog.requireView().findViewById<Toolbar>(R.id.toolbar)
        // Runs the first menu item as if tapped; idling lets the sheet's fragment transaction
        // finish before it is looked up.
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        AppStart.idle()
        val sheet = catalog.childFragmentManager.fragments.filterIsInstance<CatalogSortBottomSheet>().single()
        // The callback is invoked directly rather than through a tap; the test fails if the sheet
        // set none.
        sheet.onOrderSelected!!.invoke(SortType.TITLE)
        assertTrue(AppStart.waitFor { catalog.catalogViewModel.selectedSort.value == SortType.TITLE })
        assertTrue(AppStart.waitFor { titles() == listOf("Glass Mountain", "Paper Planes") })
    }

    @Test
    fun filmCatalogOfACategorySortsByTitle() {
        val catalog = openLink("600000213", "play://vod/drama").childFragmentManager.fragments.filterIsInstance<VodCatalogFragment>().single()
        val grid = { AppStart.shownTexts(catalog.requireView()) }
        assertTrue(AppStart.waitFor { grid().containsAll(listOf("The Lighthouse Keeper", "Northern Winds")) })
        // Before sorting, the default order puts The Lighthouse Keeper first, as read from the
        // on-screen text order.
        assertTrue(grid().indexOf("The Lighthouse Keeper") < grid().indexOf("Northern Winds"))
        assertFalse(catalog.requireView().findViewById<View>(R.id.progress_circle).isShown)
        // Switching to Comedy and back to Drama shows that the grid reloads for the picked
        // category.
        AppStart.tap(catalog.requireView(), "Comedy")
        assertTrue(AppStart.waitFor { "Breakfast at Noon" in grid() && "Northern Winds" !in grid() })
        AppStart.tap(catalog.requireView(), "Drama")
        assertTrue(AppStart.waitFor { "Northern Winds" in grid() })
        val toolbar = catalog.requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        AppStart.idle()
        val sheet = catalog.childFragmentManager.fragments.filterIsInstance<CatalogSortBottomSheet>().single().requireView()
        // All four sort labels must be offered on the sheet.
        val labels = listOf(R.string.catalog_sort_created_at, R.string.catalog_sort_alphabetical, R.string.catalog_sort_date_of_production, R.string.catalog_sort_filmweb).map { sheet.context.getString(it) }
        assertTrue(AppStart.shownTexts(sheet).toString(), AppStart.shownTexts(sheet).containsAll(labels))
        AppStart.tap(sheet, sheet.context.getString(R.string.catalog_sort_alphabetical))
        // indexOf gives -1 for a missing title, so the range also demands that Northern Winds is
        // shown; for example, indexes 3 and 5 pass, while -1 and 5 fail.
        assertTrue(AppStart.waitFor { grid().indexOf("Northern Winds") in 0 until grid().indexOf("The Lighthouse Keeper") })
    }

    /** The film catalog's category row marks the category the user picked last. */
    @Test
    fun filmCatalogMarksThePickedCategory() {
        val catalog = openLink("600000214", "play://vod/drama").childFragmentManager.fragments.filterIsInstance<VodCatalogFragment>().single()
        // The row is looked up on each call, so every check sees the current view.
        val row = { catalog.requireView().findViewById<RecyclerView>(R.id.categoryToolbar) }
        // Gives the text colour of the first shown label with exactly that name, or null while
        // none is shown.
        val color = { name: String -> AppStart.shownViews(row()).filterIsInstance<TextView>().firstOrNull { it.text.toString() == name }?.currentTextColor }
        val picked = MaterialColors.getColor(catalog.requireView(), R.attr.colorText4)
        // The link picks Drama first; the non-null colour for Comedy shows the row has loaded both
        // categories.
        assertTrue(AppStart.waitFor { color("Drama") == picked && color("Comedy") != null })
        AppStart.tapIn(row, "Comedy")
        assertTrue(AppStart.waitFor { "Breakfast at Noon" in AppStart.shownTexts(catalog.requireView()) })
        // After the tap, only Comedy carries the picked colour.
        assertTrue(AppStart.waitFor { color("Comedy") == picked && color("Drama") != picked })
    }
}
