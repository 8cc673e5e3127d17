/*
 * Checks that the Koin graph started by PlayNowApplication under Robolectric can build each object
 * that MainActivity and its tabs ask for. It also checks that the API's base URL is the one
 * AppStart.backend() reports. The backend is reached once per class, before any test body runs.
 */
package com.belmenix.playnow

import autologin.AutoLoginViewModel
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.AppStateRepository
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.tabs.TabsNavigator
import com.belmenix.playnow.ui.tabs.TabsViewModel
import com.belmenix.playnow.ui.update.UpdateAppViewModel
import launches.LaunchCounter
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config
import startup.StartupViewModel

/** The program's start (PlayNowApplication starts Koin) gives MainActivity and the tabs what they ask for. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class PlayNowApplicationTest {
    companion object {
        /**
         * Runs once, ahead of every test in this class.
         */
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    @Test
    fun startResolvesWhatTheMainScreenAsksFor() {
        // Koin's global instance, the one started by the application; GlobalContext.get() throws
        // if no Koin application has been started.
        val koin = GlobalContext.get()
        // The comparison is of exact text, so the backend's baseUrl must match what
        // HttpUrl.toString() gives back, trailing slash included.
        assertEquals(AppStart.backend().baseUrl, koin.get<PlayNowApi>().apiConfig.baseUrl.toString())
        // The returned objects are never checked; a missing definition, or a missing dependency of
        // one, makes Koin throw and fails the test.
        koin.get<PlayerViewModel>()
        koin.get<StartupViewModel>()
        koin.get<AutoLoginViewModel>()
        koin.get<UpdateAppViewModel>()
        koin.get<AgreementsViewModel>()
        koin.get<TabsViewModel>()
        koin.get<LaunchCounter>()
        koin.get<AppStateRepository>()
        koin.get<TabsNavigator>()
    }
}
