package com.belmenix.playnow.ui.player

import app.datasource.KeyedDataSource
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import com.belmenix.playnow.player.session.PlaybackSession
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.common.AutoPlay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import playback.play

/** Jobs J.1, J.2 and J.6 from the program's start: MainActivity plays a film as the film page's play button does (UiMarker.play). */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class PlayerViewModelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** Logs in, loads film [id] from the products source the film page reads and plays it. */
    private fun startFilm(id: Long): MainActivity {
        val activity = AppStart.openMain()
        var login: Result<*>? = null
        GlobalContext.get().get<PlayNowApi>().backchannelLogin("600100200") { login = it }
        assertTrue(AppStart.waitFor { login?.isSuccess == true })
        val products = GlobalContext.get().get<KeyedDataSource>(named("products"))
        products.data.observeForever { }
        products.load(id)
        assertTrue(AppStart.waitFor { (products.data.value as Map<*, *>?)?.get(id) != null })
        activity.play((products.data.value as Map<*, *>)[id] as ProductDigest, AutoPlay.NORMAL)
        return activity
    }

    /** Plays the free film 201; returns the opened session. */
    private fun playFilm(): Pair<MainActivity, PlaybackSession> {
        val activity = startFilm(201L)
        val vm = activity.playerViewModel
        assertTrue(AppStart.waitFor { vm.player.session != null })
        return activity to vm.player.session!!
    }

    /** J.1: the player opens; the configuration and playlist calls give a session whose licence URL is the refusing products/drm call. */
    @Test
    fun playingAFilmOpensThePlayerUpToTheLicenceRequest() {
        val (activity, session) = playFilm()
        assertEquals(PlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        assertEquals(Video.Type.MOVIE, session.config.playItem.videoType)
        val licence = session.config.playlist.drm.values.single().src
        assertEquals(AppStart.backend().baseUrl + "products/drm/WIDEVINE/201?type=MOVIE", licence.toString())
    }

    /** J.2: pause and resume, as the player overlays call them, switch the play state the overlay shows. */
    @Test
    fun pauseAndResumeSwitchThePlayState() {
        val vm = playFilm().first.playerViewModel
        vm.pause(false)
        AppStart.idle()
        assertEquals(PlayState.PAUSED, vm.progressStateLiveData.value)
        vm.resume()
        AppStart.idle()
        assertEquals(PlayState.PLAYING, vm.progressStateLiveData.value)
    }

    /** J.6: the video session is prolonged (PUT products/videosession/{id}), as PlayerActivity.onResume does, and stopped (DELETE). */
    @Test
    fun theVideoSessionIsProlongedAndStopped() {
        val session = playFilm().second
        assertEquals(PlaybackSession.ProlongResult.OK, runBlocking { session.prolong() })
        assertTrue(runBlocking { session.suspendingClose() }.isSuccess)
    }

    /** J.1: a film in a packet the subscriber lacks: the configuration call is refused (403 item.not.paid) and MainActivity shows the error. */
    @Test
    fun aRefusedFilmShowsTheError() {
        val activity = startFilm(203L)
        assertTrue(AppStart.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(403, (activity.playerViewModel.player.startError?.cause as RetrofitException).response?.code)
    }
}
