package com.belmenix.playnow.ui.common.purchase.packet

import android.graphics.Rect
import android.provider.Settings
import android.view.View
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import app.device.DeviceInfoCollector
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.payment.dto.ActivatePacketRequest
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginRequest
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginType
import com.belmenix.playnow.ui.account.account.packets.PacketDetailsDialogFragment
import com.belmenix.playnow.ui.account.account.packets.labelOne
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Activate a packet (it stays inactive until the test's own call authorises it) and deactivate it. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class PacketActivationTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }

        /** A device always has an ANDROID_ID (the payment backchannel sends it); Robolectric's has none. */
        fun setAndroidId() = Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    }

    private lateinit var api: PlayNowApi
    private lateinit var dialog: ActivatePacketDialogFragment

    /** Logs [msisdn] in, opens packet 501's details, Activate -> details step -> confirmation -> confirm; gives the backend's authorisation id. */
    private fun confirmActivation(msisdn: String): String {
        val activity = AppStart.openMain()
        api = AppStart.login(msisdn)
        setAndroidId()
        val details = PacketDetailsDialogFragment.newInstance(501, true, false)
        details.show(activity.findTabsFragment()!!.fragmentForTab(Tab.MAIN)!!.childFragmentManager, null)
        assertTrue(AppStart.waitFor { shown(details.binding.labelOne) == listOf(activity.getString(R.string.activate)) })
        AppStart.tapView(details.binding.labelOne)
        assertTrue(AppStart.waitFor { activity.supportFragmentManager.fragments.any { it is ActivatePacketDialogFragment } })
        dialog = activity.supportFragmentManager.fragments.filterIsInstance<ActivatePacketDialogFragment>().single()
        AppStart.tapView(dialog.childFragmentManager.fragments.last().requireView().findViewById(R.id.body_container))
        AppStart.tapView(confirmation().requireView().findViewById(R.id.first_layout))
        assertTrue(AppStart.waitFor { AppStart.auths().values.any { it["msisdn"] == msisdn && it["packetId"] == 501L } })
        val (id, auth) = AppStart.auths().entries.single { it.value["msisdn"] == msisdn }
        assertEquals("PAYMENT" to "WAITING", auth["type"] to auth["status"])
        Thread.sleep(1200); AppStart.idle() // a poll while unauthorised
        assertTrue(dialog.isAdded)
        assertEquals(View.GONE, confirmation().requireView().findViewById<View>(R.id.second_layout).visibility) // the progress shows
        assertEquals(listOf(PacketDigest.Status.INACTIVE), packet501().statuses)
        return id
    }

    /** The texts of [view] that the user reads once the dialog is scrolled to it. */
    private fun shown(view: View) = view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true).let { AppStart.idle(); AppStart.shownTexts(view) }

    private fun confirmation() = dialog.childFragmentManager.fragments.last() as ActivePacketConfirmationFragment
    private fun packet501() = api.apiV2.packets.getProductPacketDetails(501).execute().body()!!

    @Test
    fun activationWaitsForTheAuthorisation() {
        val id = confirmActivation("48500100321")
        // The test authorises it on the "phone": the polling ends, the dialog closes and the packet is active.
        assertEquals(200, AppStart.control("authorizations/$id/accept"))
        assertTrue(AppStart.waitFor { !dialog.isAdded })
        assertTrue(packet501().hasAnyStatus(PacketDigest.Status.ACTIVE))
    }

    /** A refused authorisation ends the polling with a failure: the confirmation shows again and the packet stays inactive. */
    @Test
    fun aRejectedActivationShowsTheConfirmationAgain() {
        val id = confirmActivation("48500100341")
        assertEquals(204, AppStart.control("authorizations/$id/reject"))
        val content = confirmation().requireView().findViewById<View>(R.id.second_layout)
        assertTrue(AppStart.waitFor { content.visibility == View.VISIBLE })
        assertTrue(dialog.isAdded)
        assertEquals(listOf(PacketDigest.Status.INACTIVE), packet501().statuses)
    }

    @Test
    fun deactivationSendsTheDeletion() {
        val activity = AppStart.openMain()
        api = AppStart.login("48500100331")
        setAndroidId()
        // An active packet 502: its activation authorised (the test's own call).
        val auth = api.apiV2.subscriber.backchannelLogin(BackchannelLoginRequest("48500100331", DeviceInfoCollector(activity)), BackchannelLoginType.PAYMENT)
            .execute().body()!!.authorizationResponse!!.authorizationRequestId!!
        api.apiV2.payments.activatePacket(auth, ActivatePacketRequest(502)).execute()
        assertEquals(200, AppStart.control("authorizations/$auth/accept"))
        // Packet details (the home feed tile opens them) -> Deactivate -> the deactivation dialog's button.
        val details = PacketDetailsDialogFragment.newInstance(502, true, false)
        details.show(activity.findTabsFragment()!!.fragmentForTab(Tab.MAIN)!!.childFragmentManager, null)
        assertTrue(AppStart.waitFor { shown(details.binding.labelOne) == listOf(activity.getString(R.string.packet_details_deactivate)) })
        AppStart.tapView(details.binding.labelOne)
        val dialog = details.childFragmentManager.fragments.filterIsInstance<DeactivatePacketDialog>().single()
        AppStart.tapView(dialog.requireView().findViewById(R.id.deactivate_packet_view_4))
        assertTrue(AppStart.waitFor { dialog.binding!!.firstDialog.visibility == View.GONE })
        assertEquals(View.VISIBLE, dialog.binding!!.secondDialog.visibility)
        assertEquals(listOf(PacketDigest.Status.INACTIVE), api.apiV2.packets.getProductPacketDetails(502).execute().body()!!.statuses)
    }
}
