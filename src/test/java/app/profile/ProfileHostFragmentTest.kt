package app.profile

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.AppStart.login
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.login.dialog.phoneNumber
import com.belmenix.playnow.ui.profile.edit.avatarImage
import com.belmenix.playnow.ui.account.account.yourcontent.YourContentTest.Companion.awaitValue
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.belmenix.playnow.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Profiles from the program's start. */
@RunWith(AppTestRunner::class)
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
        AppStart.tapFound { (tabs.fragmentForTab(Tab.ACCOUNT) as AccountTabFragment).accountFragment.binding!!.recycler.findViewById<View>(R.id.join_us_login) }
        activity.loginDialogFragment.binding!!.phoneNumber.setText(msisdn)
        AppStart.tapView(activity.loginDialogFragment.binding!!.button)
        assertTrue(AppStart.waitFor { activity.deferredActions.isNotEmpty() })
        // The user comes back from confirming on the phone: the activity resumes.
        AppStart.opened.last().pause().resume()
        assertTrue(AppStart.waitFor { activity.currentFragment() == activity.profilesFragment })
        val recycler = activity.profilesFragment.listFragment.binding!!.recycler
        assertTrue(AppStart.waitFor { recycler.findViewById<TextView>(R.id.profile_name)?.text == "Main" })
        return activity
    }

    /** Choose: a login shows the profiles to choose from; a tapped one (a kids profile) becomes the active profile, in the kids' look. */
    @Test
    fun loginShowsTheProfilesToChooseFrom() {
        val activity = openProfiles("600000311")
        val api = GlobalContext.get().get<PlayNowApi>()
        val kid = api.apiV2.subscriber.postProfile(ProfileDto(-1L, "Kid", forKids = true)).execute().body()!!
        AppStart.opened.last().pause().resume()
        val recycler = activity.profilesFragment.listFragment.binding!!.recycler
        assertTrue(AppStart.waitFor { "Kid" in AppStart.shownTexts(recycler) })
        tapProfile(recycler, "Kid")
        assertTrue(AppStart.waitFor { api.currentSubscriber?.activeProfileId == kid.id })
        // The choice stays: the app restarts, and the account row shows the chosen profile.
        assertTrue(AppStart.waitFor { activity.isFinishing })
        val tabs = AppStart.openMain().findTabsFragment()!!
        // The restarted app shows the kids profile's look: the tab bar in the kids' colour.
        assertTrue(AppStart.waitFor { tabs.binding!!.navigation.run { isShown && itemIconTintList?.defaultColor == 0xFFFFC107.toInt() } })
        tabs.onTabItemSelected(R.id.tab_account); AppStart.idle()
        val account = (tabs.fragmentForTab(Tab.ACCOUNT) as AccountTabFragment).accountFragment.binding!!.recycler
        assertTrue(AppStart.waitFor { "Kid" in AppStart.shownTexts(account) })
        assertEquals(kid.id, api.currentSubscriber?.activeProfileId)
    }

    /**
     * Edit: the profiles list's edit mode opens a second profile's form, which renames it, gives it the avatar picked in
     * the avatar grid and makes it the default in place of Main; its form then shows it as the main profile.
     */
    @Test
    fun editModeOpensTheFormThatRenamesTheProfile() {
        val activity = openProfiles("600000312")
        val api = GlobalContext.get().get<PlayNowApi>()
        api.apiV2.subscriber.postProfile(ProfileDto(-1L, "Dad")).execute()
        AppStart.opened.last().pause().resume()
        val list = activity.profilesFragment.listFragment
        val recycler = list.binding!!.recycler
        assertTrue(AppStart.waitFor { "Dad" in AppStart.shownTexts(recycler) })
        // Edit mode on, then a tap on the profile opens the form for it.
        AppStart.tapView(list.binding!!.activateButton)
        tapProfile(recycler, "Dad")
        val form = activity.profilesFragment.profileFormFragment!!
        assertTrue(AppStart.waitFor { form.isResumed && form.isEditingExisting })
        // The form's avatar opens the avatar grid; the one tapped there (avatar 2, after the initial's tile and avatar 1) comes back to the form.
        AppStart.tapView(form.binding.avatarImage)
        val grid = activity.profilesFragment.childFragmentManager.fragments.last().requireView().findViewById<RecyclerView>(R.id.recycler)
        AppStart.tapFound { grid.findViewHolderForAdapterPosition(2)?.itemView }
        assertTrue(AppStart.waitFor { form.isResumed })
        form.binding.content.inputField.setText("Mum")
        AppStart.tap(form.requireView(), form.getString(R.string.profiles_reset_title, "Main"))
        AppStart.tapView(form.binding.divider)
        assertTrue(AppStart.waitFor { "Mum" in AppStart.shownTexts(recycler) })
        val profiles = api.apiV2.subscriber.getSubscriber().execute().body()!!.profiles!!
        assertEquals(2L, profiles.single { it.name == "Mum" }.avatar?.id)
        assertEquals(listOf("Mum"), profiles.filter { it.defaultProfile == true }.map { it.name })
        AppStart.tapView(list.binding!!.activateButton)
        tapProfile(recycler, "Mum")
        val mumForm = activity.profilesFragment.profileFormFragment!!
        assertTrue(AppStart.waitFor { mumForm.isResumed && mumForm.isEditingExisting })
        assertTrue(AppStart.waitFor { mumForm.getString(R.string.profiles_delete_description) in AppStart.shownTexts(mumForm.requireView()) })
    }

    /** Taps the tile of the profile named [name] (its clickable area lies over the tile), looked up again on each try: the list binds its tiles anew. */
    private fun tapProfile(recycler: RecyclerView, name: String) = AppStart.tapFound {
        (0 until recycler.childCount).map(recycler::getChildAt).firstOrNull { it.findViewById<TextView>(R.id.profile_name).text == name && it.isShown }
            ?.findViewById<View>(R.id.clickable_item)
    }

    /**
     * Add and delete: the list's add tile opens the new-profile form (no delete there), which creates the profile,
     * here a kids profile; in edit mode the new profile's form shows its name and kids switch, and deletes it.
     */
    @Test
    fun addAndDeleteAProfile() {
        val activity = openProfiles("600000301")
        val host = activity.profilesFragment
        val list = host.listFragment
        val recycler = list.binding!!.recycler
        AppStart.tapFound { AppStart.shownViews(recycler).firstOrNull { it.id == R.id.profile_add_image } }
        val form = host.profileFormFragment!!
        assertTrue(AppStart.waitFor { form.isResumed })
        assertFalse(form.binding.deleteProfile.isShown)
        form.binding.content.inputField.setText("Kid")
        AppStart.tap(form.requireView(), form.getString(R.string.profile_form_for_kids))
        AppStart.tapView(form.binding.divider)
        assertTrue(AppStart.waitFor { "Kid" in AppStart.shownTexts(recycler) })
        AppStart.tapView(list.binding!!.activateButton)
        tapProfile(recycler, "Kid")
        val kidForm = host.profileFormFragment!!
        assertTrue(AppStart.waitFor { kidForm.isResumed && kidForm.isEditingExisting })
        assertEquals(listOf("Kid"), AppStart.shownTexts(kidForm.binding.content.inputField))
        assertTrue("kids switch on", kidForm.binding.content.formProfileForKidsSwitch.isChecked)
        assertTrue(kidForm.binding.deleteProfile.isShown)
        AppStart.tapView(kidForm.binding.deleteProfile)
        val confirm = host.childFragmentManager.fragments.filterIsInstance<ConfirmDialogFragment>().single()
        AppStart.tap(confirm.requireView(), "Delete")
        assertTrue(AppStart.waitFor { AppStart.shownTexts(recycler).let { "Kid" !in it && "Main" in it } })
    }

    /** A new profile's default switch turned on, then its kids switch (the default row's tap after it does nothing): the kids profile is saved, and Main stays the default. */
    @Test
    fun kidsSwitchAfterDefaultSavesNoKidsDefault() {
        val host = openProfiles("600000313").profilesFragment
        val recycler = host.listFragment.binding!!.recycler
        AppStart.tapFound { AppStart.shownViews(recycler).firstOrNull { it.id == R.id.profile_add_image } }
        val form = host.profileFormFragment!!
        assertTrue(AppStart.waitFor { form.isResumed })
        form.binding.content.inputField.setText("Kid")
        AppStart.tap(form.requireView(), form.getString(R.string.profiles_reset_title, "Main"))
        AppStart.tap(form.requireView(), form.getString(R.string.profile_form_for_kids))
        AppStart.tap(form.requireView(), form.getString(R.string.profiles_reset_title, "Main"))
        AppStart.tapView(form.binding.divider)
        assertTrue(AppStart.waitFor { "Kid" in AppStart.shownTexts(recycler) })
        val profiles = GlobalContext.get().get<PlayNowApi>().apiV2.subscriber.getSubscriber().execute().body()!!.profiles!!
        assertEquals(listOf("Main"), profiles.filter { it.defaultProfile == true }.map { it.name })
    }
}
