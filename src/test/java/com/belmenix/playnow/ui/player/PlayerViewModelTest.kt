package com.belmenix.playnow.ui.player

import app.items.UserLivesItem
import app.catalog.items.DallaVanItem
import com.belmenix.playnow.ui.main.main.MainScreenFragment
import app.datasource.KeyedDataSource
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.dto.Drm
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import com.belmenix.playnow.player.session.PlaybackSession
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.epg.EpgFragment
import com.belmenix.playnow.ui.epg.onProgramClickListener
import com.belmenix.playnow.ui.tv.TvTabFragment
import com.belmenix.playnow.ui.player.overlay.vod.VodPlayerOverlayFragment
import com.belmenix.playnow.ui.player.overlay.live.LiveChannelViewHolder
import com.belmenix.playnow.ui.player.overlay.live.LivePlayerOverlayFragment
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import com.belmenix.playnow.api.v2.subscriber.dto.AgreementStatusUpdateModel
import com.belmenix.playnow.ui.common.details.product.episodelist.EpisodeListFragment
import com.belmenix.playnow.ui.common.details.product.vod.VodFragment
import com.belmenix.playnow.ui.player.overlay.vod.closeButton
import com.belmenix.playnow.ui.player.overlay.vod.settingsButton
import org.threeten.bp.Instant
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.find
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tv.tv.TvScreenFragment
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import com.belmenix.playnow.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import playback.play
import unnamed.ExoPlayerRenderer
import unnamed.PlayerEventListener
import unnamed.TracksChangedListener

/**
 * From the program's start: MainActivity plays a film as the film page's play button does
 * (UiMarker.play), a channel tapped on the TV tab and a past programme tapped in the TV guide.
 */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class PlayerViewModelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** Film [id] as its page hands it to UiMarker.play: its details, with the collections that the availability step checks. */
    private fun film(id: Long): ProductDigest = GlobalContext.get().get<PlayNowApi>().apiV2.products.getVod(id).execute().body()!!

    /** Logs in and plays film [id] as the film page's play button does (UiMarker.play). */
    private fun startFilm(id: Long): MainActivity {
        val activity = AppStart.openMain()
        AppStart.login("600100200")
        activity.play(film(id), AutoPlay.NORMAL)
        return activity
    }

    /** Plays the free film 201; returns the opened session. */
    private fun playFilm(): Pair<MainActivity, PlaybackSession> {
        val activity = startFilm(201L)
        val vm = activity.playerViewModel
        assertTrue(AppStart.waitFor { vm.player.session != null })
        return activity to vm.player.session!!
    }

    /** The player opens; the configuration and playlist calls give a session, and the renderer gets the refusing licence URL. */
    @Test
    fun playingAFilmOpensThePlayerUpToTheLicenceRequest() {
        val activity = playFilm().first
        assertEquals(PlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        assertPlaysUpToTheLicence(activity.playerViewModel, Video.Type.MOVIE, 201L)
    }

    /**
     * The PlayerActivity MainActivity starts opens in the same app, on the shared player, and its overlay's
     * play/pause shows the renderer's play state (ExoPlayer's READY, told as in playingStartsTheTrackingSession).
     */
    @Test
    fun thePlayerScreenOpensAndShowsThePlayState() {
        val main = playFilm().first
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        AppStart.idle()
        val overlay = player.supportFragmentManager.findFragmentById(R.id.playerOverlayContainer) as VodPlayerOverlayFragment
        assertTrue(overlay.isVisible && overlay.playerViewModel === main.playerViewModel && player.playerViewModel === main.playerViewModel)
        val button = overlay.overlayViewHolder.playPauseButton
        assertFalse(button.isSelected)
        val exo = (main.playerViewModel.player.rendererManager.currentRenderer as ExoPlayerRenderer).exoPlayer
        (exo.field("listeners").field("listeners") as Collection<*>).map { it!!.field("listener") }
            .filterIsInstance<PlayerEventListener>().single().onPlayerStateChanged(true, Player.STATE_READY)
        AppStart.idle()
        assertTrue(button.isSelected)
    }

    /** Pause and resume, as the player overlays call them, switch the play state the overlay shows. */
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

    /** A transient audio focus loss (a phone call) pauses the film, and the focus gain after it resumes it. */
    @Test
    fun aTransientFocusLossPausesUntilTheFocusReturns() {
        val vm = playFilm().first.playerViewModel
        vm.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        AppStart.idle()
        assertEquals(PlayState.PAUSED, vm.progressStateLiveData.value)
        vm.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        AppStart.idle()
        assertEquals(PlayState.PLAYING, vm.progressStateLiveData.value)
    }

    /** The video session is prolonged (PUT products/videosession/{id}), as PlayerActivity.onResume does, and stopped (DELETE). */
    @Test
    fun theVideoSessionIsProlongedAndStopped() {
        val session = playFilm().second
        assertEquals(PlaybackSession.ProlongResult.OK, runBlocking { session.prolong() })
        assertTrue(runBlocking { session.suspendingClose() }.isSuccess)
    }

    /** A film in a packet the subscriber lacks: the configuration call is refused (403 item.not.paid) and MainActivity shows the error. */
    @Test
    fun aRefusedFilmShowsTheError() {
        val activity = startFilm(203L)
        val player = activity.playerViewModel.player
        assertTrue(AppStart.waitFor { player.startError != null })
        assertEquals(403, (player.startError?.cause as RetrofitException).response?.code)
        val agreements = activity.supportFragmentManager.findFragmentByTag("AGREEMENTS_DIALOG") as DialogFragment?
        assertTrue(AppStart.waitFor { ShadowDialog.getLatestDialog().let { it?.isShowing == true && it != agreements?.dialog } })
    }

    /** Logs in and opens the TV tab. */
    private fun openTvTab(): Pair<MainActivity, TvTabFragment> {
        val activity = AppStart.openMain()
        AppStart.login("600100200")
        val tabs = activity.findTabsFragment()!!
        tabs.onTabItemSelected(R.id.tab_tv)
        AppStart.idle()
        return activity to tabs.fragmentForTab(Tab.TV) as TvTabFragment
    }

    /** The player got a session of [type] for [id] and gave the renderer the refusing licence URL with the video session; returns its item. */
    private fun assertPlaysUpToTheLicence(vm: PlayerViewModel, type: Video.Type, id: Long): PlayItem {
        // a session played before (the live one a catch-up replaces) may still be there: wait for this one's
        val licence = { (vm.player.rendererManager.currentItemState.value as RenderItem?)?.drmUrls?.get(Drm.Type.WIDEVINE).toString() }
        assertTrue(AppStart.waitFor { vm.player.session?.config?.playItem?.videoType == type && "/$id?type=$type&" in licence() })
        val session = vm.player.session!!
        // a trailer plays with no video session (the player asks no configuration for it)
        val videoSession = if (type == Video.Type.TRAILER) "" else "&videoSessionId=${session.currentVideoSessionId()}"
        assertEquals(AppStart.backend().baseUrl + "products/drm/WIDEVINE/$id?type=$type$videoSession", licence().substringBefore("&is4K"))
        return session.config.playItem
    }

    /** A tap on the free channel on the TV tab plays it live, as that channel (its rank). */
    @Test
    fun tappingAChannelOnTheTvTabPlaysItLive() {
        val (activity, tvTab) = openTvTab()
        val adapter = tvTab.childFragmentManager.find(TvScreenFragment::class.java)!!.adapter
        assertTrue(AppStart.waitFor { adapter.currentList.any { it.live.id == 101L } })
        val live = adapter.currentList.first { it.live.id == 101L }.live
        adapter.onEpgItemClick!!(live)
        assertEquals(live.rankLiveId, assertPlaysUpToTheLicence(activity.playerViewModel, Video.Type.LIVE, 101L).rankLiveId)
        // the channels' logos (home's channels, the guide, the descriptions read them) hold this channel's
        val logos = GlobalContext.get().get<KeyedDataSource>(named("live_logos_by_id")).data.apply { observeForever { } }
        assertTrue(AppStart.waitFor { ((logos.value as Map<*, *>?)?.get(101L) as Map<*, *>?).orEmpty().isNotEmpty() })
    }

    /** The channel of a programme in the home's channel row plays live. */
    @Test
    fun aChannelOfTheHomeChannelRowPlaysLive() {
        val activity = AppStart.openMain()
        AppStart.login("600100200")
        val screen = activity.findTabsFragment()!!.fragmentForTab(Tab.MAIN)!!.childFragmentManager.find(MainScreenFragment::class.java)!!
        assertTrue(AppStart.waitFor { screen.adapter.currentList.any { it is UserLivesItem && it.lives.isNotEmpty() } })
        val row = screen.adapter.currentList.filterIsInstance<UserLivesItem>().first().lives.first() as DallaVanItem
        screen.adapter.onChannelClick!!(row.epgItem)
        assertPlaysUpToTheLicence(activity.playerViewModel, Video.Type.LIVE, row.live.id!!)
    }

    /** The channel link `play://kanal/101` the app is opened with (logged in) plays that channel live. */
    @Test
    fun aChannelLinkAtStartPlaysTheChannel() {
        AppStart.login("600100200")
        val activity = AppStart.openMain(Intent(Intent.ACTION_VIEW, Uri.parse("play://kanal/101")))
        assertPlaysUpToTheLicence(activity.playerViewModel, Video.Type.LIVE, 101L)
    }

    /**
     * The watch link of a rental not rented (`ogladaj/tvod/402`) opens its page, which plays its trailer:
     * the backend serves a trailer's playlist unpaid, so the trailer plays up to the licence, with no error.
     */
    @Test
    fun anUnrentedRentalsWatchLinkPlaysItsTrailer() {
        AppStart.login("600100246")
        val main = AppStart.openMain(Intent(Intent.ACTION_VIEW, Uri.parse("play://ogladaj/tvod/402")))
        assertPlaysUpToTheLicence(main.playerViewModel, Video.Type.TRAILER, 402L)
    }

    /** After a channel has played, a film played next reaches its play request too. */
    @Test
    fun aFilmPlaysAfterAChannel() {
        val (activity, tvTab) = openTvTab()
        val adapter = tvTab.childFragmentManager.find(TvScreenFragment::class.java)!!.adapter
        assertTrue(AppStart.waitFor { adapter.currentList.any { it.live.id == 101L } })
        adapter.onEpgItemClick!!(adapter.currentList.first { it.live.id == 101L }.live)
        assertPlaysUpToTheLicence(activity.playerViewModel, Video.Type.LIVE, 101L)
        activity.play(film(201L), AutoPlay.NORMAL)
        assertTrue(AppStart.waitFor { activity.playerViewModel.player.session?.config?.playItem?.productId == 201L })
        assertPlaysUpToTheLicence(activity.playerViewModel, Video.Type.MOVIE, 201L)
    }

    /** A finished programme of the catch-up channel, tapped in the TV guide, plays as catch-up. */
    @Test
    fun tappingAPastProgrammeInTheGuidePlaysItAsCatchUp() {
        AppStart.noonZone()
        val (activity, tvTab) = openTvTab()
        tvTab.openLive(null)
        AppStart.idle()
        val guide = tvTab.childFragmentManager.find(EpgFragment::class.java)!!
        var past: ComplexEpg? = null
        assertTrue(AppStart.waitFor {
            past = guide.viewModel.epgItems.value.orEmpty().flatMap { it.epg }.lastOrNull { it.liveId == 101L && it.hasEnded(Instant.now()) }
            past != null
        })
        guide.epgAdapter.onProgramClickListener!!(past!!)
        assertPlaysUpToTheLicence(activity.playerViewModel, Video.Type.EPG_ITEM, past!!.entityId)
    }

    /**
     * Once the renderer is ready, playing opens the tracking session (after the player's two seconds): the tracking
     * stand-in gets its init call and the player holds the session. The stand-in serves no media, so the renderer's
     * readiness listener is told STATE_READY as ExoPlayer tells it.
     */
    @Test
    fun playingStartsTheTrackingSession() {
        val vm = playFilm().first.playerViewModel
        // the renderer's readiness listener may be added after the session came: wait for it
        val listeners = { ((vm.player.rendererManager.currentRenderer as ExoPlayerRenderer).exoPlayer.field("listeners").field("listeners") as Collection<*>)
            .map { it!!.field("listener") }.filterIsInstance<TracksChangedListener>() }
        assertTrue(AppStart.waitFor { listeners().isNotEmpty() })
        listeners().single().onPlaybackStateChanged(Player.STATE_READY)
        assertTrue(AppStart.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            AppStart.backend().tracked.any { it.startsWith("GET tracking/init.gif") } && vm.player.playbackTracker.session != null
        })
    }

    /** Opens the PlayerActivity that MainActivity started, as Android would, and tells its renderer READY (playing). */
    private fun openPlayerScreen(main: MainActivity): PlayerActivity {
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        AppStart.idle()
        val exo = (main.playerViewModel.player.rendererManager.currentRenderer as ExoPlayerRenderer).exoPlayer
        (exo.field("listeners").field("listeners") as Collection<*>).map { it!!.field("listener") }
            .filterIsInstance<PlayerEventListener>().single().onPlayerStateChanged(true, Player.STATE_READY)
        AppStart.idle()
        return player
    }

    /** The film overlay's controls act: pause shows as paused, settings opens its pane, close ends the player screen. */
    @Test
    fun theFilmOverlaysControlsAct() {
        val player = openPlayerScreen(playFilm().first)
        val overlay = player.supportFragmentManager.findFragmentById(R.id.playerOverlayContainer) as VodPlayerOverlayFragment
        val holder = overlay.overlayViewHolder
        assertTrue(holder.playPauseButton.isSelected)
        AppStart.tapView(holder.playPauseButton)
        assertFalse(holder.playPauseButton.isSelected)
        AppStart.tapView(holder.settingsButton)
        assertTrue(overlay.childFragmentManager.findFragmentById(R.id.ralte_lin_action_fragment_2)!!.view!!.isShown)
        AppStart.tapView(holder.closeButton)
        assertTrue(player.isFinishing)
    }

    /** Back on the player screen of a phone that allows no picture-in-picture closes the player screen. */
    @Test
    fun backClosesThePlayerScreen() {
        val player = openPlayerScreen(playFilm().first)
        player.onBackPressedDispatcher.onBackPressed()
        assertTrue(player.isFinishing)
    }

    /** In an episode's player, the overlay's next-episode button plays the episode that follows it (30112, then 30113). */
    @Test
    fun theNextEpisodeButtonPlaysTheNextEpisode() {
        AppStart.login("600100200")
        val main = AppStart.openMain(Intent(Intent.ACTION_VIEW, Uri.parse("play://ogladaj/odcinek/30112")))
        val playing = { main.playerViewModel.player.session?.config?.playItem?.productId }
        assertTrue(AppStart.waitFor { playing() == 30112L })
        val player = openPlayerScreen(main)
        val overlay = player.supportFragmentManager.findFragmentById(R.id.playerOverlayContainer) as VodPlayerOverlayFragment
        // the button plays nothing until the player knows the episode after this one (it looks the serial up as the episode plays)
        assertTrue(AppStart.waitFor { main.playerViewModel.errorLiveData.value != null })
        AppStart.tapView(overlay.overlayViewHolder.nextButton)
        assertTrue("playing ${playing()}", AppStart.waitFor { playing() == 30113L })
    }

    /** Two films opened one after the other each play. */
    @Test
    fun twoFilmsPlayOneAfterTheOther() {
        val activity = playFilm().first
        assertPlaysUpToTheLicence(activity.playerViewModel, Video.Type.MOVIE, 201L)
        activity.play(film(202L), AutoPlay.NORMAL)
        assertTrue(AppStart.waitFor { activity.playerViewModel.player.session?.config?.playItem?.productId == 202L })
        assertPlaysUpToTheLicence(activity.playerViewModel, Video.Type.MOVIE, 202L)
    }

    /** Logs in as [msisdn], opens the app with channel [id]'s link and the player screen it starts; [agreed]: the subscriber accepted the agreements (the DAI consent among them). */
    private fun openChannel(id: Long, msisdn: String = "600100200", agreed: Boolean = false): Pair<MainActivity, PlayerActivity> {
        val api = AppStart.login(msisdn)
        if (agreed) api.apiV2.subscriber.putAgreements(listOf(1, 2).map { AgreementStatusUpdateModel(it, Agreement.AgreementStatus.ACCEPTED) }).execute()
        val main = AppStart.openMain(Intent(Intent.ACTION_VIEW, Uri.parse("play://kanal/$id")))
        assertPlaysUpToTheLicence(main.playerViewModel, Video.Type.LIVE, id)
        return main to openPlayerScreen(main)
    }

    private val PlayerActivity.liveOverlay get() = supportFragmentManager.findFragmentById(R.id.playerOverlayContainer) as LivePlayerOverlayFragment

    /**
     * In the live player, a tap on a plain channel's logo in the overlay's zap list plays that channel. The subscriber has
     * given the DAI consent, so the DAI channel 104 plays at once; the plain channel 101 is tapped from it.
     */
    @Test
    fun aChannelTappedInTheZapListPlays() {
        val (main, player) = openChannel(104L, "600100204", agreed = true)
        val zap = player.liveOverlay.overlayViewHolder.livesRecycler
        AppStart.tapFound { AppStart.shownViews(zap).firstOrNull { (zap.findContainingViewHolder(it) as? LiveChannelViewHolder)?.boundLive?.id == 101L } }
        assertTrue(AppStart.waitFor { player.currentPlayItem?.productId == 101L })
        assertPlaysUpToTheLicence(main.playerViewModel, Video.Type.LIVE, 101L)
    }

    /** Tells the renderer the stream's tracks (a 720p video, Polish audio, English subtitles) as ExoPlayer does once it has read them. */
    private fun tellTracks(vm: PlayerViewModel) {
        val renderer = vm.player.rendererManager.currentRenderer as ExoPlayerRenderer
        val exo = renderer.exoPlayer
        val groups = listOf(
            Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264).setWidth(1280).setHeight(720).setAverageBitrate(3_000_000).build(),
            Format.Builder().setSampleMimeType(MimeTypes.AUDIO_AAC).setLanguage("pl").build(),
            Format.Builder().setSampleMimeType(MimeTypes.TEXT_VTT).setLanguage("en").build(),
        ).map { TrackGroup(it) }
        val capabilities = Array(exo.rendererCount) { exo.getRenderer(it).capabilities }
        renderer.trackSelector.onSelectionActivated(renderer.trackSelector
            .selectTracks(capabilities, TrackGroupArray(*groups.toTypedArray()), MediaSource.MediaPeriodId(Any()), Timeline.EMPTY).info)
        val tracks = Tracks(groups.map { Tracks.Group(it, false, intArrayOf(C.FORMAT_HANDLED), booleanArrayOf(true)) })
        (exo.field("listeners").field("listeners") as Collection<*>).map { it!!.field("listener") }
            .filterIsInstance<Player.Listener>().forEach { it.onTracksChanged(tracks) }
        AppStart.idle()
    }

    /** The live overlay's settings button opens its settings pane, which lists the stream's subtitles, audio and qualities. */
    @Test
    fun theLiveSettingsPaneShowsTheTracks() {
        val (main, player) = openChannel(101L)
        tellTracks(main.playerViewModel)
        val overlay = player.liveOverlay
        val pane = overlay.childFragmentManager.findFragmentById(R.id.side_menu_fragment)!!.requireView()
        assertFalse(pane.isShown)
        AppStart.tapView(overlay.overlayViewHolder.qualityActionView)
        val settled = AppStart.waitFor { AppStart.shownTexts(pane).containsAll(listOf("English", "No subtitles", "Polish", "High")) }
        assertTrue("shown: ${AppStart.shownTexts(pane)}", settled)
    }

    /** From a series' page, a tap on an episode's row (scrolled into the window) opens the episode, whose play button plays it. */
    @Test
    fun anEpisodeRowOfASeriesPagePlaysTheEpisode() {
        AppStart.login("600100200")
        val main = AppStart.openMain(Intent(Intent.ACTION_VIEW, Uri.parse("play://serial/301")))
        val page = { main.findTabsFragment()!!.fragmentForTab(Tab.VIDEO).childFragmentManager.findFragmentById(R.id.fragment_container) as? VodFragment }
        assertTrue(AppStart.waitFor { page()?.vodId == 301L })
        val rows = { page()!!.childFragmentManager.fragments.filterIsInstance<EpisodeListFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view) }
        val title = { rows().getChildAt(0)?.findViewById<TextView>(R.id.title_text) }
        assertTrue(AppStart.waitFor { title()?.text == "Moving Day" })
        // the page scrolls: the user scrolls it until the row's title shows
        title()!!.let { it.requestRectangleOnScreen(android.graphics.Rect(0, 0, it.width, it.height), true) }
        AppStart.tap(rows(), "Moving Day")
        assertTrue(AppStart.waitFor { page()?.vodId == 30111L })
        // Play plays nothing before the episode's details are in: its header's title shows them
        assertTrue("shown: ${AppStart.shownTexts(page()!!.requireView())}", AppStart.waitFor { "Moving Day" in AppStart.shownTexts(page()!!.requireView().findViewById(R.id.title)) })
        AppStart.tapFound { page()?.view?.findViewById(R.id.play_button) }
        assertTrue(AppStart.waitFor { main.playerViewModel.player.session?.config?.playItem?.productId == 30111L })
    }

    /**
     * The error path: the link of a channel in a packet the subscriber lacks (102) shows that the content is not available now
     * and leaves no player screen open. The error dialog itself is waited for: the agreements and rate prompts may show beside it.
     */
    @Test
    fun anUnpaidChannelLinkShowsTheError() {
        AppStart.login("600100200")
        val main = AppStart.openMain(Intent(Intent.ACTION_VIEW, Uri.parse("play://kanal/102")))
        val message = main.getString(R.string.error_http_403_not_available_now)
        assertTrue(AppStart.waitFor { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing && message in AppStart.shownTexts(it.window!!.decorView) } })
        generateSequence { shadowOf(main).nextStartedActivity }.filter { it.component?.className == PlayerActivity::class.java.name }
            .forEach { assertTrue(Robolectric.buildActivity(PlayerActivity::class.java, it).setup().get().isFinishing) }
        assertTrue(main.playerViewModel.player.session == null)
    }

    /**
     * Abroad (the stand-in's network 234 15) the player screen learns the network the device is on; the
     * player calls that follow carry it, so the next play is refused (403): the error shows and the player screen closes.
     */
    @Test
    fun playingAbroadIsRefused() {
        assertEquals(204, AppStart.control("network?mccMnc=23415"))
        try {
            val (main, player) = openChannel(101L)
            val api = GlobalContext.get().get<PlayNowApi>()
            assertTrue(AppStart.waitFor { api.roamingAutoRefresh?.dataSource?.data?.value != null })
            main.play(film(201L), AutoPlay.NORMAL)
            val error = { ShadowDialog.getShownDialogs().firstOrNull { it is AlertDialog && it.isShowing } }
            assertTrue(AppStart.waitFor { error()?.let { "Unknown error." in AppStart.shownTexts(it.window!!.decorView) } == true })
            assertEquals(403, (main.playerViewModel.player.startError?.cause as RetrofitException).response?.code)
            assertTrue(AppStart.waitFor { player.isFinishing })
        } finally {
            AppStart.control("network")
        }
    }

    /** Opens the live player's programmes pane with its programmes button (unless it is open), once the guide's programmes show in it; returns its list. */
    private fun openProgrammes(player: PlayerActivity): RecyclerView {
        val overlay = player.liveOverlay
        val pane = overlay.childFragmentManager.findFragmentById(R.id.secondary_text_fragment)!!.requireView()
        if (!pane.isShown) AppStart.tapView(overlay.overlayViewHolder.productsActionView)
        assertTrue(AppStart.waitFor { AppStart.shownTexts(pane).any { it in listOf("Morning Bulletin", "Market Watch", "Weather Desk", "World Today") } })
        return pane.findViewById(R.id.recycler_view)
    }

    private val RecyclerView.programmes get() = (adapter as com.belmenix.playnow.ui.player.overlay.epg.EpgAdapter).items.map { it.extEpgItem }

    /** Taps the picture of programme [index] in the pane's [list]. */
    private fun tapProgrammePicture(list: RecyclerView, index: Int) {
        // the user scrolls back to the row until its title is readable: the pane goes back to the programme on air
        // when its rentals are answered (each rental state does that), which may come after the first scroll
        val row = { list.findViewHolderForAdapterPosition(index) as com.belmenix.playnow.ui.player.overlay.epg.EpgItemViewHolder? }
        val shown = { row()?.let { list.programmes[index].title in AppStart.shownTexts(it.itemView) } == true }
        assertTrue(AppStart.waitFor { shown().also { if (!it) list.scrollToPosition(index) } })
        AppStart.tapFound { row()?.logoView.also { if (it == null) list.scrollToPosition(index) } }
    }

    /**
     * In the live player the programmes button shows the channel's programmes from the guide; a tap on an ended
     * programme's picture (scrolled back to) plays it as catch-up.
     */
    @Test
    fun anEndedProgrammePickedInThePlayersProgrammesPlays() {
        AppStart.noonZone()
        val (main, player) = openChannel(101L)
        assertFalse(player.liveOverlay.childFragmentManager.findFragmentById(R.id.secondary_text_fragment)!!.requireView().isShown)
        val list = openProgrammes(player)
        val ended = list.programmes.indexOfLast { it.hasEnded(Instant.now()) }
        tapProgrammePicture(list, ended)
        assertPlaysUpToTheLicence(main.playerViewModel, Video.Type.EPG_ITEM, list.programmes[ended].id)
    }

    /** While an ended programme plays, a tap on the picture of the programme on air plays the channel from that programme's start. */
    @Test
    fun theProgrammeOnAirPickedInThePlayersProgrammesPlaysFromItsStart() {
        AppStart.noonZone()
        val (main, player) = openChannel(101L)
        var list = openProgrammes(player)
        val ended = list.programmes.indexOfLast { it.hasEnded(Instant.now()) }
        tapProgrammePicture(list, ended)
        assertPlaysUpToTheLicence(main.playerViewModel, Video.Type.EPG_ITEM, list.programmes[ended].id)
        list = openProgrammes(player)
        tapProgrammePicture(list, list.programmes.indexOfFirst { it.isOn(Instant.now()) })
        assertEquals(org.threeten.bp.Duration.ZERO, assertPlaysUpToTheLicence(main.playerViewModel, Video.Type.LIVE, 101L).position)
    }

    private fun Any.field(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)!!
}
