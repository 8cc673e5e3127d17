package app.profile

import android.content.Context
import android.view.View
import android.widget.TextView
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.AppStart.login
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.login.dialog.phoneNumber
import com.belmenix.playnow.ui.account.account.yourcontent.YourContentTest.Companion.awaitValue
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job N.1 (profiles) from the program's start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class ProfileHostFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** With the profiles feature on (remote config), logs [msisdn] in through the account tab's dialog; the profiles show on the next resume. */
    private fun openProfiles(msisdn: String): MainActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
            .putString("profiles_feature_enabled", """{"profilesEnabled":true}""").commit()
        val activity = AppStart.openMain()
        val tabs = activity.findTabsFragment()!!
        tabs.onTabItemSelected(R.id.tab_account); AppStart.idle()
        (tabs.fragmentForTab(Tab.ACCOUNT) as AccountTabFragment).accountFragment.binding!!.recycler.findViewById<View>(R.id.join_us_login).performClick()
        AppStart.idle()
        activity.loginDialogFragment.binding!!.phoneNumber.setText(msisdn)
        activity.loginDialogFragment.binding!!.button.performClick()
        assertTrue(AppStart.waitFor { activity.deferredActions.isNotEmpty() })
        // The user comes back from confirming on the phone: the activity resumes.
        AppStart.opened.last().pause().resume()
        assertTrue(AppStart.waitFor { activity.currentFragment() == activity.profilesFragment })
        val recycler = activity.profilesFragment.listFragment.binding!!.recycler
        assertTrue(AppStart.waitFor { recycler.findViewById<TextView>(R.id.profile_name)?.text == "Main" })
        return activity
    }

    /** N.1 choose: a login shows the profiles to choose from. */
    @Test
    fun loginShowsTheProfilesToChooseFrom() {
        openProfiles("600000311")
    }

    /** N.1 edit: the profiles list's edit mode opens the profile form, which renames the profile. */
    @Test
    fun editModeOpensTheFormThatRenamesTheProfile() {
        val activity = openProfiles("600000312")
        val list = activity.profilesFragment.listFragment
        val recycler = list.binding!!.recycler
        // Edit mode on, then a tap on the profile opens the form for it.
        list.binding!!.activateButton.performClick(); AppStart.idle()
        recycler.findViewById<View>(R.id.clickable_item).performClick(); AppStart.idle()
        val form = activity.profilesFragment.profileFormFragment!!
        assertTrue(AppStart.waitFor { form.isResumed && form.isEditingExisting })
        form.binding.content.inputField.setText("Mum")
        form.binding.divider.performClick()
        assertTrue(AppStart.waitFor { recycler.findViewById<TextView>(R.id.profile_name)?.text == "Mum" })
    }

    /** N.1 add, edit, delete at the view model: nothing in the program opens the profile form to add or delete a profile. */
    @Test
    fun addEditAndDeleteAProfile() {
        login("600000301")
        val vm = GlobalContext.get().get<ProfileSelectionViewModel>()
        fun profiles(count: Int) = vm.subscriberLiveData.awaitValue { (it as Subscriber?)?.profiles?.size == count }.let { (it as Subscriber).profiles!! }
        vm.subscriberDataSource.refresh()
        profiles(1)
        vm.saveProfile("Kid")
        val added = profiles(2).single { it.defaultProfile != true }
        assertEquals("Kid", added.name)
        vm.editedProfile.value = added.copy(forKids = true)
        vm.saveProfile("Little one")
        val edited = vm.subscriberLiveData.awaitValue { (it as Subscriber?)?.profiles?.any { p -> p.name == "Little one" } == true }
        assertTrue((edited as Subscriber).profiles!!.single { it.id == added.id }.forKids!!)
        vm.editedProfile.value = added
        vm.deleteProfile()
        profiles(1)
        assertEquals(true, vm.editedProfile.value)
    }
}
