package app.drabevo

import android.provider.Settings
import backend.Backend
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.ui.account.account.yourcontent.YourContentTest.Companion.awaitValue
import com.belmenix.playnow.AppStart.login
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Jobs Q.1 and Q.2 (loyalty points; the stand-in's subscriber has points billing) from the program's start, through the candy shop's view model. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class DrabeVoViewModelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    private fun vm() = GlobalContext.get().get<DrabeVoViewModel>()

    /** Q.1: the points screen shows the balance for use. */
    @Test
    fun showsThePointsBalance() {
        login("600000401")
        val vm = vm()
        vm.candyPointsDataSource.refresh()
        val points = vm.candyPoints.awaitValue { it != null } as List<*>
        assertEquals("120", points.filterIsInstance<CandyPointsDto>().first { it.pointsType == CandyPointsDto.Type.FOR_USE }.formattedValue)
    }

    /** Q.2: the points packet is offered; activating it waits for the phone's confirmation, and once the test confirms it the packet is active. */
    @Test
    fun activatingAPointsPacketWaitsForConfirmation() {
        val msisdn = "600000402"
        login(msisdn)
        val vm = vm()
        vm.candyPointsPacketsDataSource.refresh()
        val packet = vm.candyPointsPackets.awaitValue { !it.isNullOrEmpty() }!!.single()
        assertEquals(601L to true, packet.id to packet.canBuy)
        var result: Result<*>? = null
        // A device always has an ANDROID_ID; Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        vm.packetRepository.activatePacketBackchannelWithPolling(packet.id, msisdn, null) { result = it }
        repeat(20) { AppStart.idle(); Thread.sleep(100) }
        assertNull(result)

        // The test's own confirmation on the phone (the stand-in keeps pending authorisations to itself).
        val auths = Backend::class.java.getDeclaredField("auths").apply { isAccessible = true }.get(AppStart.backend()) as Map<*, *>
        val id = auths.entries.single { (it.value as Map<*, *>)["packetId"] == 601L }.key
        OkHttpClient().newCall(Request.Builder().url("${AppStart.backend().baseUrl}_control/authorizations/$id/accept")
            .post(ByteArray(0).toRequestBody()).build()).execute().close()
        assertTrue(AppStart.waitFor { result?.isSuccess == true })
        vm.candyPointsPacketsDataSource.refresh()
        vm.candyPointsPackets.awaitValue { it?.singleOrNull()?.canBuy == false }
    }
}
