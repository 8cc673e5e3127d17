package com.belmenix.playnow.ui.cast

import android.view.View
import androidx.mediarouter.app.MediaRouteButton
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.player.PlayerActivity
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import com.belmenix.playnow.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import playback.play
import unnamed.ExoPlayerRenderer

/**
 * From the program's start: a film played on the phone is cast to the stand-in device picked
 * with the player's cast button, controlled from the cast controller, and comes back to the phone when
 * casting stops.
 */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class CastJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    @Test
    fun aFilmIsCastToTheStandInDeviceControlledAndBroughtBackToThePhone() {
        val main = AppStart.openMain()
        AppStart.login("600100200")
        // the film as its page hands it to UiMarker.play: its details, with the collections that the availability step checks
        val film = GlobalContext.get().get<PlayNowApi>().apiV2.products.getVod(201L).execute().body()!!
        main.play(film, AutoPlay.NORMAL)
        val vm = main.playerViewModel
        assertTrue(AppStart.waitFor { (vm.player.playItemData.value as PlayItem?)?.productId == 201L })
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        AppStart.idle()

        // The player's cast button offers the stand-in device; picking it casts the film and closes the player
        AppStart.tapView(player.findViewById<MediaRouteButton>(R.id.cast_button)!!)
        AppStart.tap(ShadowDialog.getLatestDialog().window!!.decorView, "Stand-in TV")
        assertTrue(AppStart.waitFor { player.isFinishing })
        val client = CastContext.getSharedInstance(main).sessionManager.currentCastSession!!.remoteMediaClient!!
        assertEquals(film.title, client.mediaInfo?.metadata?.getString(MediaMetadata.KEY_TITLE))

        // the cast bar names the device; tapping it opens the cast controller with the film's title
        val root = main.window.decorView
        AppStart.tap(root, "Stand-in TV")
        val controller = main.supportFragmentManager.fragments.filterIsInstance<CastControllerFragment>().single()
        assertTrue(AppStart.shownTexts(root).toString(), film.title in AppStart.shownTexts(controller.requireView()))

        // pause and resume: the stand-in receiver's state and the button's icon follow
        val playPause = controller.binding!!.playPauseButton
        val pauseIcon = playPause.drawable
        AppStart.tapView(playPause)
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, client.playerState)
        assertTrue(playPause.drawable !== pauseIcon)
        AppStart.tapView(playPause)
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, client.playerState)
        assertTrue(playPause.drawable === pauseIcon)

        // stop casting from the controller's cast button: the film plays on the phone again
        AppStart.tapView(controller.binding!!.toolbar.menu.findItem(R.id.cast_controller_route_item).actionView as View)
        AppStart.tap(ShadowDialog.getLatestDialog().window!!.decorView, "Stop casting")
        assertTrue(AppStart.waitFor { vm.player.rendererManager.currentRenderer is ExoPlayerRenderer })
        assertEquals(201L, (vm.player.playItemData.value as PlayItem?)?.productId)
    }
}
