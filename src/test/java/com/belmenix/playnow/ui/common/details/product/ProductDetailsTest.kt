package com.belmenix.playnow.ui.common.details.product

import android.content.Intent
import android.net.Uri
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.common.details.product.episodevod.EpisodeVodFragment
import com.belmenix.playnow.ui.common.details.product.productdescription.ProductDescriptionFragment
import com.belmenix.playnow.ui.common.details.product.vod.VodFragment
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** H.1 (and A.3's links): a film's and an episode's details pages, opened by their play:// links. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class ProductDetailsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** A "play://vod/<id>" link opens that film's page on the video tab, showing its description. */
    @Test
    fun aVodLinkOpensTheFilmPageWithItsDescription() {
        val tabs = AppStart.openMain(Intent(Intent.ACTION_VIEW, Uri.parse("play://vod/201"))).findTabsFragment()!!
        val video = tabs.fragmentForTab(Tab.VIDEO)
        val vod = { video.childFragmentManager.findFragmentById(R.id.fragment_container) as? VodFragment }
        assertTrue(AppStart.waitFor { vod()?.vodId == 201L })
        assertEquals(video, tabs.getCurrentTabFragment())
        val description = {
            vod()!!.childFragmentManager.fragments.filterIsInstance<ProductDescriptionFragment>().firstOrNull()
                ?.binding?.description?.text?.toString()
        }
        assertTrue(AppStart.waitFor { description() == "A keeper on a lonely island receives a letter that changes everything." })
    }

    /** An "odcinek/<id>" (episode) link opens that episode's page, not another product's. */
    @Test
    fun anEpisodeLinkOpensTheEpisodePage() {
        val tabs = AppStart.openMain(Intent(Intent.ACTION_VIEW, Uri.parse("play://odcinek/30111"))).findTabsFragment()!!
        val video = tabs.fragmentForTab(Tab.VIDEO)
        assertTrue(AppStart.waitFor {
            (video.childFragmentManager.findFragmentById(R.id.fragment_container) as? EpisodeVodFragment)?.episodeId == 30111L
        })
    }
}
