package app.profile

import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.ui.account.account.yourcontent.YourContentTest.Companion.awaitValue
import com.belmenix.playnow.AppStart.login
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job N.1 (profiles) from the program's start, through the view model ProfileHostFragment shares with its screens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class ProfileSelectionViewModelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    private fun ProfileSelectionViewModel.profiles(count: Int) =
        subscriberLiveData.awaitValue { (it as Subscriber?)?.profiles?.size == count }.let { (it as Subscriber).profiles!! }

    /** N.1: add a profile, make it a kids profile, then delete it; the list follows the backend. */
    @Test
    fun addEditAndDeleteAProfile() {
        login("600000301")
        val vm = GlobalContext.get().get<ProfileSelectionViewModel>()
        vm.subscriberDataSource.refresh()
        vm.profiles(1)
        vm.saveProfile("Kid")
        val added = vm.profiles(2).single { it.defaultProfile != true }
        assertEquals("Kid", added.name)

        vm.editedProfile.value = added.copy(forKids = true)
        vm.saveProfile("Little one")
        val edited = vm.subscriberLiveData.awaitValue { (it as Subscriber?)?.profiles?.any { p -> p.name == "Little one" } == true }
        assertTrue((edited as Subscriber).profiles!!.single { it.id == added.id }.forKids!!)

        vm.editedProfile.value = added
        vm.deleteProfile()
        vm.profiles(1)
        assertEquals(true, vm.editedProfile.value)
    }
}
