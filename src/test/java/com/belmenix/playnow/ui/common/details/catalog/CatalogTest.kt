package com.belmenix.playnow.ui.common.details.catalog

import androidx.appcompat.widget.Toolbar
import app.catalog.CatalogSortBottomSheet
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.ui.common.details.catalog.tvod.TvodCatalogFragment
import com.belmenix.playnow.ui.common.details.catalog.vod.VodCatalogFragment
import com.belmenix.playnow.ui.video.VideoTabFragmentTest.Companion.openLink
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job G.2 from the program's start: the film and rental catalogs of a category opened by their links, then sorted from the sort sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class CatalogTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    @Test
    fun rentalCatalogOfACategorySortsByTitle() {
        val catalog = openLink("600000212", "play://wypozyczalnia/premieres").childFragmentManager.fragments.filterIsInstance<TvodCatalogFragment>().single()
        val titles = { catalog.adapter.getCurrentItems().map { (it as ProductDigest).title } }
        assertTrue(AppStart.waitFor { titles() == listOf("Glass Mountain", "Paper Planes") })
        val toolbar = catalog.requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        AppStart.idle()
        val sheet = catalog.childFragmentManager.fragments.filterIsInstance<CatalogSortBottomSheet>().single()
        sheet.onOrderSelected!!.invoke(SortType.TITLE)
        assertTrue(AppStart.waitFor { catalog.catalogViewModel.selectedSort.value == SortType.TITLE })
        assertTrue(AppStart.waitFor { titles() == listOf("Glass Mountain", "Paper Planes") })
    }

    @Test
    fun filmCatalogOfACategorySortsByTitle() {
        val catalog = openLink("600000213", "play://vod/drama").childFragmentManager.fragments.filterIsInstance<VodCatalogFragment>().single()
        val titles = { catalog.adapter.getCurrentItems().map { (it as ProductDigest).title } }
        assertTrue(AppStart.waitFor { titles() == listOf("The Lighthouse Keeper", "Northern Winds") })
        val toolbar = catalog.requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        AppStart.idle()
        catalog.childFragmentManager.fragments.filterIsInstance<CatalogSortBottomSheet>().single().onTitleSelected!!.invoke(SortType.TITLE)
        assertTrue(AppStart.waitFor { titles() == listOf("Northern Winds", "The Lighthouse Keeper") })
    }
}
