package com.belmenix.playnow.ui.common.purchase.product

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.catalog.items.Rentable
import app.catalog.items.Rented
import app.tv.ui.RentalViewModel
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.Payment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

/** Rent a TVOD through the buy dialog; the payment stays unpaid until the test's own control call pays it. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class ProductPurchaseTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    private lateinit var api: PlayNowApi

    /** Logs in, opens the buy dialog of the TVOD as the app does (MainActivity.purchaseProduct) and gives the e-mail step [email]. */
    private fun openDialogWithEmail(email: String): ProductPurchaseDialogFragment {
        val activity = AppStart.openMain()
        api = AppStart.login("48500100211")
        activity.purchaseProduct(api.apiV2.products.getTvod(401).execute().body()!!)
        AppStart.idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ProductPurchaseDialogFragment>().single()
        // Details -> e-mail step: the user types an address and goes back to the details.
        AppStart.tapView(shown(dialog).requireView().findViewById(R.id.body_container))
        val step = shown(dialog) as ProductPurchaseEmailFragment
        (step.binding!!.input as EditText).setText(email)
        AppStart.tapView(step.binding!!.action as View)
        return dialog
    }

    private fun shown(dialog: ProductPurchaseDialogFragment) = dialog.childFragmentManager.findFragmentById(R.id.container)!!

    /** An address that is no e-mail keeps the user on the details step, with the hint in its place. */
    @Test
    fun anInvalidEmailDoesNotReachTheConfirmation() {
        val dialog = openDialogWithEmail("anna(at)example")
        val details = shown(dialog) as ProductPurchaseDetailsFragment
        AppStart.tapView(details.requireView().findViewById(R.id.detail_view_title))
        assertSame(details, shown(dialog))
        assertEquals(listOf(details.getString(R.string.email_address_invalid_hint)), AppStart.shownTexts(details.binding!!.primaryText as TextView))
    }

    @Test
    fun rentsATvodOnlyOnceThePaymentIsPaid() {
        val tvod = GlobalContext.get().get<PlayNowApi>().apiV2.products.getTvod(401).execute().body()!!
        val rentals = GlobalContext.get().get<RentalViewModel>().apply { setProduct(tvod) }
        rentals.state.observeForever { }
        val dialog = openDialogWithEmail("anna@example.com")
        rentals.refresh()
        assertTrue(AppStart.waitFor { rentals.state.value is Rentable })
        // Details -> confirmation -> confirm: the payment is created and polled, and stays unpaid.
        AppStart.tapView(shown(dialog).requireView().findViewById(R.id.detail_view_title))
        val confirmation = shown(dialog) as ProductPurchaseConfirmationFragment
        AppStart.tapView(confirmation.binding!!.confirmButton)
        assertTrue(AppStart.waitFor { confirmation.viewModel.pollingCall != null && api.apiV2.subscriber.getPayments().execute().body()!!.isNotEmpty() })
        val payments = api.apiV2.subscriber.getPayments().execute().body()!!
        assertEquals(Payment.Status.INACTIVE, payments.single().status)
        Thread.sleep(1200) // one status poll (1 s apart) while unpaid
        AppStart.idle()
        assertNull(confirmation.viewModel.pollingCall!!.pollingCallResult.value)
        rentals.refresh()
        assertTrue(AppStart.waitFor { rentals.state.value is Rentable })
        // The test pays through the backend stand-in: the dialog gets the paid status and the film becomes playable.
        assertEquals(200, AppStart.control("payments/${payments.single().id}/paid"))
        assertTrue(AppStart.waitFor { confirmation.viewModel.pollingCall!!.pollingCallResult.value != null })
        assertEquals(Payment.Status.ACTIVE, confirmation.viewModel.pollingCall!!.pollingCallResult.value!!.getOrNull())
        rentals.refresh()
        assertTrue(AppStart.waitFor { rentals.state.value is Rented })
        assertFalse(dialog.isAdded)
    }
}
