package com.belmenix.playnow.ui.account.account.packets

import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.account.account.packets.collection.CollectionFragment
import com.belmenix.playnow.ui.common.purchase.packet.ActivatePacketDialogFragment
import com.belmenix.playnow.ui.common.purchase.packet.ActivePacketDetailsFragment
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

/** A packet's details (and its Activate button, where an activation starts) and a packet's collection. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class PacketDetailsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    private fun openLoggedIn() = AppStart.openMain().also {
        AppStart.login("48500100311")
    }

    /** The home feed's packet tile: the details dialog shows the packet and its Activate button opens the activation dialog. */
    @Test
    fun detailsShowThePacketAndActivateOpensTheActivation() {
        val activity = openLoggedIn()
        val home = activity.findTabsFragment()!!.fragmentForTab(Tab.MAIN)!!
        val details = PacketDetailsDialogFragment.newInstance(501, true, false)
        details.show(home.childFragmentManager, null)
        assertTrue(AppStart.waitFor { details.binding.fieldOne.text == "Sport Plus" })
        assertEquals(activity.getString(R.string.activate), details.binding.labelOne.text)
        AppStart.tapView(details.binding.labelOne)
        assertTrue(AppStart.waitFor { activity.supportFragmentManager.fragments.any { it is ActivatePacketDialogFragment } })
        val activation = activity.supportFragmentManager.fragments.filterIsInstance<ActivatePacketDialogFragment>().single()
        assertTrue(activation.childFragmentManager.fragments.single() is ActivePacketDetailsFragment)
    }

    /** A "pakiet/<id>" link (MainActivity.onPacketClick) opens the packet's collection in the account tab. */
    @Test
    fun packetLinkOpensItsCollection() {
        val activity = openLoggedIn()
        activity.onPacketClick(null, 502L, null)
        AppStart.idle()
        val account = activity.findTabsFragment()!!.fragmentForTab(Tab.ACCOUNT)!!
        assertTrue(AppStart.waitFor { account.childFragmentManager.fragments.any { it is CollectionFragment } })
        val collection = account.childFragmentManager.fragments.filterIsInstance<CollectionFragment>().single()
        assertEquals(502L, collection.packetDigest.id)
        // the collection lists the packet's products (products/sections/{packetId})
        assertTrue(AppStart.waitFor { "Northern Winds" in AppStart.shownTexts(collection.requireView()) })
    }

    /** A packet's collection, made anew with the app's screen (a configuration change), reads its packet again: the screen comes back. */
    @Test
    fun aCollectionMadeAnewComesBack() {
        val activity = openLoggedIn()
        activity.onPacketClick(null, 502L, null)
        val account = activity.findTabsFragment()!!.fragmentForTab(Tab.ACCOUNT)!!
        assertTrue(AppStart.waitFor { account.childFragmentManager.fragments.any { it is CollectionFragment && it.view != null } })
        AppStart.opened.last().recreate(); AppStart.idle()
        assertTrue(AppStart.waitFor { AppStart.opened.last().get().findTabsFragment()?.view?.isShown == true })
    }
}
