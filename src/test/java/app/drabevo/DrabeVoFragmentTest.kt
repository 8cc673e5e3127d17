package app.drabevo

import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.AccountFragmentTest
import com.belmenix.playnow.ui.drabevo.DrabeVoFragmentType
import com.belmenix.playnow.ui.drabevo.dialogs.DrabeVoMessageDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.holder.CandyMenuViewHolder
import app.items.CandyBannerItem
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.AppStart.login
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.api.v2.common.dto.Document
import com.belmenix.playnow.ui.account.account.yourcontent.YourContentTest.Companion.awaitValue
import com.belmenix.playnow.ui.main.main.MainScreenFragment
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.find
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.recyclers
import com.belmenix.playnow.ui.tabs.Tab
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

/** Jobs Q.1 and Q.2 (loyalty points; the stand-in's subscribers have points billing). */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class DrabeVoFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** Q.1 tutorial: the home's candy banner (shown under points billing) opens the candy shop on its tutorial pages. */
    @Test
    fun homeCandyBannerOpensTheTutorial() {
        AppStart.openMain()
        login("600000403")
        val activity = AppStart.openMain()
        val screen = activity.findTabsFragment()!!.fragmentForTab(Tab.MAIN)!!.childFragmentManager.find(MainScreenFragment::class.java)!!
        assertTrue(AppStart.waitFor { screen.adapter.currentList.any { it is CandyBannerItem } })
        val recycler = screen.requireView().recyclers().first()
        val position = screen.adapter.currentList.indexOfFirst { it is CandyBannerItem }
        recycler.scrollToPosition(position); AppStart.idle()
        (recycler.findViewHolderForAdapterPosition(position) as CandyMenuViewHolder).button1View.performClick(); AppStart.idle()
        val pager = (activity.currentFragment() as DrabeVoFragment).tutorialFragment.requireView().findViewById<ViewPager2>(R.id.pager)
        assertTrue(AppStart.waitFor { pager.adapter?.itemCount == 2 })
        val pages = pager.getChildAt(0) as RecyclerView
        assertTrue(AppStart.waitFor { pages.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.title)?.text == "Collect points" })
        // The banner's other button spends points: the candy shop on its points packets (MainActivity.onCandyClick).
        val again = AppStart.openMain()
        val home = again.findTabsFragment()!!.fragmentForTab(Tab.MAIN)!!.childFragmentManager.find(MainScreenFragment::class.java)!!
        assertTrue(AppStart.waitFor { home.adapter.currentList.any { it is CandyBannerItem } })
        val list = home.requireView().recyclers().first()
        list.scrollToPosition(position)
        assertTrue(AppStart.waitFor { list.findViewHolderForAdapterPosition(position) is CandyMenuViewHolder })
        (list.findViewHolderForAdapterPosition(position) as CandyMenuViewHolder).button2View.performClick(); AppStart.idle()
        assertEquals(DrabeVoFragmentType.INCREASE, (again.currentFragment() as DrabeVoFragment).fragmentType)
    }

    private fun vm() = GlobalContext.get().get<DrabeVoViewModel>()

    /**
     * Q.1 and Q.2 from the account: the points row (its balance: AccountFragmentTest) opens the tutorial; with no packet
     * active, giving points back (DECREASE) says there are no points.
     */
    @Test
    fun accountPointsRowOpensTheCandyShop() {
        fun button(tab: AccountTabFragment, id: Int) = with(AccountFragmentTest) { tab.accountRow(2) }.findViewById<View>(id).performClick().also { AppStart.idle() }
        val tab = AccountFragmentTest.openAccount("600000401")
        button(tab, R.id.cta)
        val message = tab.accountFragment.childFragmentManager.fragments.filterIsInstance<DrabeVoMessageDialog>().single()
        assertTrue(AppStart.shownTexts(message.requireView()).toString(), tab.getString(R.string.candy_shop_category_no_balance_title) in AppStart.shownTexts(message.requireView()))
        message.dismiss(); AppStart.idle()
        button(tab, R.id.packetSeparator)
        assertEquals(DrabeVoFragmentType.TUTORIAL, ((tab.requireActivity() as MainActivity).currentFragment() as DrabeVoFragment).fragmentType)
    }

    /**
     * Q.2 (the points packets screen lists them only when there are three; the stand-in's catalog has one): the packet is offered; activating it waits for the phone's
     * confirmation, and once the test confirms it the packet is active. The packet info step reads the points terms as one document.
     */
    @Test
    fun activatingAPointsPacketWaitsForConfirmation() {
        val msisdn = "600000402"
        login(msisdn)
        val vm = vm()
        vm.candyPointsPacketsDataSource.refresh()
        val packet = vm.candyPointsPackets.awaitValue { !it.isNullOrEmpty() }!!.single()
        assertEquals(601L to true, packet.id to packet.canBuy)
        vm.regulationsDataSource.refresh()
        assertEquals("Points terms", (vm.regulations.awaitValue { it != null } as Document).title)
        var result: Result<*>? = null
        // A device always has an ANDROID_ID; Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        vm.packetRepository.activatePacketBackchannelWithPolling(packet.id, msisdn, null) { result = it }
        repeat(20) { AppStart.idle(); Thread.sleep(100) }
        assertNull(result)

        // The test's own confirmation on the phone (the stand-in keeps pending authorisations to itself).
        val id = AppStart.auths().entries.single { it.value["packetId"] == 601L }.key
        AppStart.control("authorizations/$id/accept")
        assertTrue(AppStart.waitFor { result?.isSuccess == true })
        vm.candyPointsPacketsDataSource.refresh()
        vm.candyPointsPackets.awaitValue { it?.singleOrNull()?.canBuy == false }
    }
}
