/*
 * Shows the START-tenant activation dialog on the main screen, waits until its view model holds
 * the remote data, checks that the bound views show that same data, then closes the dialog with
 * its button.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import android.view.View
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

/** The START-tenant activation info dialog shows the remote configuration's texts. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class PacketActivationTenantStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    @Test
    fun showsTheRemoteTextsAndCloses() {
        val activity = AppStart.openMain()
        activity.showActivatePacketTenantStartDialog()
        // Runs pending work so the dialog's show transaction has added the fragment; single()
        // below fails if none or more than one is present.
        AppStart.idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<PacketActivationTenantStartDialogFragment>().single()
        // The remote data arrives asynchronously, so the check polls until the value is set.
        assertTrue(AppStart.waitFor { dialog.viewModel.activationTenantStartDialogData.value != null })
        val item = dialog.viewModel.activationTenantStartDialogData.value
        assertNotNull(item!!.header)
        assertEquals(listOf(item.header), AppStart.shownTexts(dialog.binding.cellFour))
        assertEquals(listOf(item.secondPointHeader), AppStart.shownTexts(dialog.binding.badge))
        // The flag decides the button: true gives VISIBLE, false gives GONE.
        assertEquals(if (item.buttonOrderCallVisible) View.VISIBLE else View.GONE, dialog.binding.btnOrderACall.visibility)
        AppStart.tapView(dialog.binding.button)
        assertTrue(activity.supportFragmentManager.fragments.none { it is PacketActivationTenantStartDialogFragment })
    }
}
