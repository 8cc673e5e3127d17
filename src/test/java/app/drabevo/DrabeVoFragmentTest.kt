package app.drabevo

import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.AccountFragmentTest
import com.belmenix.playnow.ui.drabevo.DrabeVoFragmentType
import com.belmenix.playnow.ui.drabevo.dialogs.DrabeVoEmailDialog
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
import com.belmenix.playnow.ui.main.main.MainScreenFragment
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.find
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.recyclers
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Loyalty points (the stand-in's subscribers have points billing). */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class DrabeVoFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** The home's candy banner row, scrolled to (its position is looked up at each call: rows that arrive later move it). */
    private fun banner(screen: MainScreenFragment) = screen.requireView().recyclers().first().let { list ->
        screen.adapter.currentList.indexOfFirst { it is CandyBannerItem }.let { list.scrollToPosition(it); list.findViewHolderForAdapterPosition(it) as? CandyMenuViewHolder }
    }

    /** Tutorial: the home's candy banner (shown under points billing) opens the candy shop on its tutorial pages. */
    @Test
    fun homeCandyBannerOpensTheTutorial() {
        AppStart.openMain()
        login("600000403")
        val activity = AppStart.openMain()
        val screen = activity.findTabsFragment()!!.fragmentForTab(Tab.MAIN)!!.childFragmentManager.find(MainScreenFragment::class.java)!!
        assertTrue(AppStart.waitFor { screen.adapter.currentList.any { it is CandyBannerItem } })
        assertTrue(AppStart.waitFor { banner(screen) != null })
        AppStart.tapFound { banner(screen)?.button1View }
        val pager = (activity.currentFragment() as DrabeVoFragment).tutorialFragment.requireView().findViewById<ViewPager2>(R.id.pager)
        assertTrue(AppStart.waitFor { pager.adapter?.itemCount == 2 })
        val pages = pager.getChildAt(0) as RecyclerView
        assertTrue(AppStart.waitFor { pages.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.title)?.text == "Collect points" })
        // The banner's other button spends points: the candy shop on its points packets (MainActivity.onCandyClick).
        val again = AppStart.openMain()
        val home = again.findTabsFragment()!!.fragmentForTab(Tab.MAIN)!!.childFragmentManager.find(MainScreenFragment::class.java)!!
        assertTrue(AppStart.waitFor { home.adapter.currentList.any { it is CandyBannerItem } })
        assertTrue(AppStart.waitFor { banner(home) != null })
        AppStart.tapFound { banner(home)?.button2View }
        assertEquals(DrabeVoFragmentType.INCREASE, (again.currentFragment() as DrabeVoFragment).fragmentType)
    }

    /**
     * From the account: the points row (its balance: AccountFragmentTest) opens the tutorial; with no packet
     * active, giving points back (DECREASE) says there are no points.
     */
    @Test
    fun accountPointsRowOpensTheCandyShop() {
        fun button(tab: AccountTabFragment, id: Int) = AppStart.tapFound { with(AccountFragmentTest) { tab.accountRow(2) }.findViewById(id) }
        val tab = AccountFragmentTest.openAccount("600000401")
        assertEquals(listOf("How points work", "Spend points on a packet", "Give a packet back for points"), listOf(R.id.packetSeparator, R.id.footerPacket, R.id.cta).map { with(AccountFragmentTest) { tab.accountRow(2) }.findViewById<TextView>(it).text.toString() })
        button(tab, R.id.cta)
        val message = tab.accountFragment.childFragmentManager.fragments.filterIsInstance<DrabeVoMessageDialog>().single()
        assertTrue(AppStart.shownTexts(message.requireView()).toString(), AppStart.shownTexts(message.requireView()).containsAll(listOf("No points to give back", tab.getString(R.string.candy_shop_category_no_balance_message))))
        message.dismiss(); AppStart.idle()
        button(tab, R.id.packetSeparator)
        assertEquals(DrabeVoFragmentType.TUTORIAL, ((tab.requireActivity() as MainActivity).currentFragment() as DrabeVoFragment).fragmentType)
    }

    /**
     * Spending points: the account points row's increase button opens the points packets (with none active the balance
     * is not full; the screen lists them when there are three, as the stand-in has); back from a picked packet's info shows
     * the packets again; a picked packet asks for an e-mail,
     * its activation waits for the phone's confirmation, and once the test confirms it the points row shows the balance
     * less the packet's 60 points.
     */
    @Test
    fun spendingPointsActivatesAPointsPacket() {
        val account = AccountFragmentTest.openAccount("600000402")
        fun pointsRow() = with(AccountFragmentTest) { account.accountRow(2) }
        assertTrue(AppStart.waitFor { AppStart.shownTexts(pointsRow()).let { "120" in it && it.none { text -> "null" in text } && it.any { text -> Regex("Bonus points valid till \\d+\\.\\d\\d\\.\\d{4}").matches(text) } } })
        AppStart.tapFound { pointsRow().findViewById(R.id.footerPacket) }
        val activity = account.requireActivity() as MainActivity
        val shop = activity.currentFragment() as DrabeVoFragment
        assertTrue(AppStart.waitFor { AppStart.shownTexts(shop.requireView()).containsAll(listOf("40 pkt points", "60 pkt points")) })
        AppStart.tap(shop.requireView(), "60 pkt points")
        // Back from the packet's info step shows the points packets again; the user picks the packet once more.
        val info = shop.pointsFragment.packetInfoFragment
        assertTrue(AppStart.waitFor { info.isResumed })
        activity.onBackPressedDispatcher.onBackPressed(); AppStart.idle()
        assertTrue("the candy shop is still open", AppStart.waitFor { shop.view?.let { AppStart.shownTexts(it).containsAll(listOf("40 pkt points", "60 pkt points")) } == true })
        AppStart.tap(shop.requireView(), "60 pkt points")
        // The e-mail step: no address is stored, so the user types one in the e-mail dialog.
        assertTrue(AppStart.waitFor { info.isResumed })
        AppStart.tapView(info.binding.textThree)
        val email = info.childFragmentManager.fragments.filterIsInstance<DrabeVoEmailDialog>().single()
        email.binding!!.emailInput.setText("viewer@example.com")
        assertEquals("Save", email.binding!!.buttonText.text.toString())
        AppStart.tapView(email.binding!!.buttonText)
        assertTrue(AppStart.waitFor { "viewer@example.com" in AppStart.shownTexts(info.requireView()) })
        AppStart.tap(info.requireView(), "Continue")
        // A device always has an ANDROID_ID; Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val activation = shop.pointsFragment.activatePointsFragment.requireView()
        assertTrue(AppStart.waitFor { AppStart.shownTexts(activation).let { it.any { text -> Regex("Your points expire on \\d{4}-\\d\\d-\\d\\d \\(in \\d+ days\\)").matches(text) } && it.none { text -> "null" in text } } })
        AppStart.tap(activation, "Activate")
        // The test's own confirmation on the phone (the stand-in keeps pending authorisations to itself).
        assertTrue(AppStart.waitFor { AppStart.auths().values.any { it["packetId"] == 602L } })
        AppStart.control("authorizations/${AppStart.auths().entries.single { it.value["packetId"] == 602L }.key}/accept")
        assertTrue(AppStart.waitFor { activity.currentFragment() !is DrabeVoFragment })
        assertTrue(AppStart.waitFor { AppStart.shownTexts(pointsRow()).let { "60" in it && "120" !in it } })
    }
}
