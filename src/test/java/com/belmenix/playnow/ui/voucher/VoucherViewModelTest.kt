package com.belmenix.playnow.ui.voucher

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.account.account.AccountFragmentTest.Companion.accountRow
import com.belmenix.playnow.ui.account.account.AccountFragmentTest.Companion.openAccount
import com.belmenix.playnow.ui.account.account.AccountFragmentTest.Companion.tapInRow
import com.belmenix.playnow.ui.account.account.yourcontent.rental.UserRentalFragment
import com.belmenix.playnow.ui.account.account.yourcontent.voucher.VoucherPromotionsFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.belmenix.playnow.ui.account.account.yourcontent.YourContentTest.Companion.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Vouchers from the program's start: the account hub's links and the screens they open. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class VoucherViewModelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** The rentals' add-voucher tile opens the voucher screen; an unknown code is refused (its message shows), a known one is accepted. */
    @Test
    fun voucherCodeIsActivated() {
        val tab = openAccount("600000201")
        tab.tapInRow(1, "Rentals")
        val rentals = tab.childFragmentManager.findFragmentById(R.id.child_fragment) as UserRentalFragment
        // The vouchers row holds the tile; it is looked up again, as the list may bind the row anew.
        fun tile() = rentals.requireView().findViewById<View>(R.id.item_new_voucher_container)
        assertTrue(AppStart.waitFor { tile()?.isShown == true })
        AppStart.tapFound { tile() }
        val screen = tab.childFragmentManager.fragments.filterIsInstance<VoucherFragment>().single()
        val view = screen.requireView()
        fun enter(code: String) {
            AppStart.tapView(view.findViewById(R.id.info_text))
            view.findViewById<EditText>(R.id.voucher_input).setText(code)
            assertEquals("Confirm", view.findViewById<TextView>(R.id.button_text).text.toString())
            AppStart.tapView(view.findViewById(R.id.button_text))
        }
        enter("NOSUCHCODE")
        assertTrue(AppStart.waitFor { screen.getString(R.string.voucher_code_refused) in AppStart.shownTexts(view) })
        val activated = screen.getString(R.string.vouchers_activated)
        enter("WELCOME10")
        assertTrue(AppStart.waitFor { ShadowToast.showedToast(activated) })
    }

    /** The rentals' vouchers row shows a voucher activated elsewhere (another device) beside the one it showed, once Rentals opens again. */
    @Test
    fun rentalsShowAVoucherActivatedSince() {
        val tab = openAccount("600000203")
        val api = org.koin.core.context.GlobalContext.get().get<com.belmenix.playnow.api.PlayNowApi>().apiV2.subscriber
        fun activate(code: String) = assertTrue(api.activateVoucher(com.belmenix.playnow.api.v2.subscriber.request.VoucherRequest(code)).execute().isSuccessful)
        fun rentals() = tab.childFragmentManager.findFragmentById(R.id.child_fragment) as UserRentalFragment
        activate("WELCOME10")
        tab.tapInRow(1, "Rentals")
        assertTrue(AppStart.waitFor { "Welcome discount" in AppStart.shownTexts(rentals().requireView()) })
        activate("MINUS5")
        val toolbar = rentals().binding!!.toolbar
        AppStart.tapView((0 until toolbar.childCount).map(toolbar::getChildAt).first { it is android.widget.ImageButton })
        tab.tapInRow(1, "Rentals")
        // the row shows the vouchers it had, then the reloaded list with both
        assertTrue(AppStart.waitFor { AppStart.shownTexts(rentals().requireView()).containsAll(listOf("Welcome discount", "Five off")) })
    }

    /** Once a voucher is activated, the account's "Vouchers" link opens the promotions screen, which lists its promotion and the promotion's products. */
    @Test
    fun myVouchersShowThePromotionProducts() {
        val tab = openAccount("600000202")
        // the view model the voucher screens share (the activity's), as the voucher screen activates a code
        val vm = tab.requireActivity().getViewModel<VoucherViewModel>()
        vm.getVoucherInfo(mapOf("vgcNumber" to "WELCOME10"))
        vm.resultState.awaitValue { it == true }
        // the promotions screen lists the subscriber's vouchers as loaded when the promotions arrive: the activation's reload is awaited
        val vouchers = vm.vouchersWithProducts.apply { observeForever { } }
        assertTrue(AppStart.waitFor { !vouchers.value.isNullOrEmpty() })
        assertTrue(AppStart.waitFor { "Vouchers" in AppStart.shownTexts(tab.accountRow(1)) })
        tab.tapInRow(1, "Vouchers")
        val screen = tab.childFragmentManager.findFragmentById(R.id.child_fragment) as VoucherPromotionsFragment
        // the voucher's row lists its promotion's products under its name: the list is scrolled to the row, as a user does
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recycler)
        val shown = AppStart.waitFor { list.scrollToPosition(1); AppStart.idle(); AppStart.shownTexts(screen.requireView()).containsAll(listOf("Welcome discount", "Glass Mountain")) }
        assertTrue("shown: ${AppStart.shownTexts(screen.requireView())}, products: ${vm.vouchersWithProducts.value?.map { it.products.map { p -> p.title } }}", shown)
    }
}
