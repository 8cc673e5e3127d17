package com.belmenix.playnow.ui.voucher

import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.ui.account.account.yourcontent.YourContentTest.Companion.awaitValue
import com.belmenix.playnow.AppStart.login
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs P.1 and P.2 (vouchers) from the program's start, through the view model VoucherFragment uses. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class VoucherViewModelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** P.1: an unknown code is refused; a known one is accepted. */
    @Test
    fun voucherCodeIsActivated() {
        login("600000201")
        val vm = GlobalContext.get().get<VoucherViewModel>()
        vm.getVoucherInfo(mapOf("vgcNumber" to "NOSUCHCODE"))
        vm.errorState.awaitValue { it == true }
        vm.getVoucherInfo(mapOf("vgcNumber" to "WELCOME10"))
        vm.resultState.awaitValue { it == true }
        assertNotEquals(true, vm.errorState.value)
    }

    /** P.2: my vouchers list the activated voucher with its promotion's products. */
    @Test
    fun myVouchersShowThePromotionProducts() {
        login("600000202")
        val vm = GlobalContext.get().get<VoucherViewModel>()
        vm.getVoucherInfo(mapOf("vgcNumber" to "WELCOME10"))
        val vouchers = vm.vouchersWithProducts.awaitValue { it?.singleOrNull()?.products?.size == 2 }!!
        assertEquals(listOf(401L, 402L), vouchers.single().products.map { it.id })
    }
}
