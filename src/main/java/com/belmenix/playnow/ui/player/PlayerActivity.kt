/*
 * Runs full-screen video playback, wiring a shared PlayerViewModel, a PlaybackErrorHandler and the
 * layout's views together, and reacting to view-model LiveData through FunctionObserver callbacks
 * tied to this activity's lifecycle. onCreate finishes at once unless the view model is marked
 * resumed. Otherwise it builds the binding, controls and observers. onStart registers the surface,
 * subtitle and pause-cover views with the renderer's views queue, and onDestroy unregisters them
 * and resets view-model state. An overlay fragment is shown on demand and hidden again by a posted
 * runnable. Leaving the app can switch to picture-in-picture, whose play/pause action is rebuilt
 * from the current play state.
 */
package com.belmenix.playnow.ui.player

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope

import com.belmenix.playnow.Logger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import com.belmenix.playnow.ui.ActivityBackCallback
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.ObservableFlag
import com.belmenix.playnow.ui.PlaybackErrorHandler
import com.belmenix.playnow.ui.SubscriberContextViewModel
import com.belmenix.playnow.ui.account.ScreenFactory
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import app.playnow.callbacks.FunctionObserver

import compat.PictureInPictureCompat
import raltelin.FragmentAttachListener
import analytics.AnalyticsCrashlyticsLogger
import app.binding.PlayerActivityBinding
import app.datasource.DataSource
import device.DeviceUtils
import app.livedata.updateValue
import errors.ErrorReporter
import app.livedata.TimerLiveData
import app.livedata.combineLatest
import app.livedata.combineLatest4
import app.livedata.distinctUntilChanged
import kotlinx.serialization.json.Json
import playerviews.ViewsQueueUpdate
import app.prefs.SharedPrefValueAdapter
import com.google.firebase.crashlytics.FirebaseCrashlytics as AnalyticsTracker
import unnamed.PlayerViews
import com.belmenix.playnow.network.device.NetworkStateListenerImpl
import android.widget.FrameLayout
import com.belmenix.playnow.player.renderer.exoplayer.Quadruple

import java.util.concurrent.ScheduledExecutorService

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

import org.threeten.bp.Duration
import org.threeten.bp.Instant

@Suppress("TooManyFunctions", "DEPRECATION")
class PlayerActivity : AppCompatActivity(), ErrorReporter {

    /**
     * Seconds counter driven by startOrResetTimer. The job is cancelled and the count is zeroed
     * only in onDestroy, so the count keeps growing across resets of the job.
     */
    internal var timerJob: Job? = null
    internal var timerCount: Int = 0

    private val tracker: AnalyticsTracker = get()

    /**
     * Holds the same PlaybackErrorHandler instance as errorHandler; both are assigned together in
     * onCreate.
     */
    internal var playerControls: PlaybackErrorHandler? = null

    private val userRepository: NetworkStateListenerImpl = get()

    internal var errorHandler: ErrorReporter? = null

    val playerViewModel: PlayerViewModel by viewModel()

    internal lateinit var binding: PlayerActivityBinding

    /**
     * Alias for playerViewModel. Koin's viewModel() delegate resolves it on first use, so it is
     * reachable in onCreate before setContentView.
     */
    private val model: PlayerViewModel
        get() = playerViewModel

    private val agreementsViewModel: AgreementsViewModel by viewModel()

    /**
     * Resolved on first access of value rather than at construction, with synchronized
     * initialisation.
     */
    private val playNowApi: Lazy<PlayNowApi> = inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    internal val subscriberContextViewModel: Lazy<SubscriberContextViewModel> =
        inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    internal val contextualInfoProvider: DataSource = get(named("ex_upc_contextual_info"))

    internal lateinit var playerLayoutViewHolder: PlayerLayoutViewHolder

    internal val liveOverlayFragment = lazy { ScreenFactory(19).invoke() as androidx.fragment.app.Fragment }

    internal val ralteLinFragment = lazy { ScreenFactory(20).invoke() as androidx.fragment.app.Fragment }

    /**
     * Kept as one instance so that removeCallbacks in hideOverlay and showOverlay can cancel
     * exactly the run that was posted earlier.
     */
    private val hideControlsRunnable = Runnable {
        hideOverlay()
    }

    /**
     * Delay before showOverlay's posted runnable hides the overlay again: 20 s, posted as 20000
     * ms.
     */
    private val hideDelay = Duration.ofSeconds(20L)

    private var verticalSeekbarFragment: VerticalSeekbarPlayerBaseFragment? = null

    /**
     * Set true in onStop and false again in onStart and onResume.
     */
    internal var isStopped: Boolean = false
    var hasStarted: Boolean = false

    internal var lastPosition: Duration = Duration.ZERO
    internal var currentPlayItem: PlayItem? = null
    internal var currentOverlay: androidx.fragment.app.Fragment? = null
    internal var resumedFlag: Boolean? = false

    private lateinit var binding0Placeholder: Unit

    /**
     * The same Intent starts the service in onCreate and stops it in onDestroy. It is never
     * assigned when onCreate finishes early, and onDestroy returns early in that case before
     * reading it.
     */
    private lateinit var endTrackingIntent: Intent

    internal lateinit var pictureInPictureController: PictureInPictureController

    /**
     * The order matters: playback stops and the tracking session ends before MainActivity is
     * restored and the activity finishes. Any exception is logged with its details, and the
     * activity still finishes.
     */
    internal fun finishPlayer() {
        try {
            model.stop()
            model.npawHelper.endSession()
            restoreMainActivity()

            finish()
        } catch (e: Exception) {
            Logger.error("n7.PlayerActivity", "ERROR TRYING TO FINISH PLAYER ACTIVITY", e)
            finish()
        }
    }

    /** Takes the player views off the local renderer (the cast renderer plays on). */
    internal fun clearPlayer() {
        val holder = playerLayoutViewHolder
        // Update code 1 is the same one onDestroy logs as unregistering the views.
        model.renderer.viewsQueue.views.updateValue(ViewsQueueUpdate(PlayerViews(holder.surfaceView, holder.subtitleView, holder.pauseCover), 1))
    }

    internal fun resetControls() = with(binding) {
        serviceSelection.visibility = View.GONE
        playerControls?.reset()
    }

    internal fun hideOverlay() {
        // Looks up whatever fragment currently occupies the overlay container. When the container
        // is empty or the fragment is already hidden, no transaction runs and the system bars are
        // left alone.
        val overlay = supportFragmentManager.findFragmentById(R.id.playerOverlayContainer)
        if (overlay != null && !overlay.isHidden) {
            Logger.debug("n7.PlayerActivity", "Hide overlay", null)
            supportFragmentManager.beginTransaction().run {
                setCustomAnimations(R.anim.grow_in, R.anim.shrink_out, 0, 0)
                val currentOverlay = supportFragmentManager.findFragmentById(R.id.playerOverlayContainer)
                if (currentOverlay != null) hide(currentOverlay)
                // Allowing state loss lets this run from a posted runnable after
                // onSaveInstanceState without throwing, at the cost of the hide possibly not being
                // restored.
                commitAllowingStateLoss()
            }
            updateSystemBars()
        }

        // Runs whether or not anything was hidden, so any pending auto-hide is dropped after an
        // explicit hide.
        binding.root.removeCallbacks(hideControlsRunnable)
    }

    private fun updateSystemBars() {
        // Drawing behind the system bars and hiding them gives immersive playback. The bars can
        // come back briefly on a swipe and then hide again.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, binding.root).run {
            hide(WindowInsetsCompat.Type.systemBars())
            systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    internal fun launchFastForward() {
        // Shows the fast-forward indicator for one second. The coroutine belongs to
        // lifecycleScope, so it is cancelled if the activity is destroyed first.
        val fastForwardContent = binding.fastForwardContent
        fastForwardContent.visibility = View.VISIBLE
        lifecycleScope.launch {
            delay(1000)
            fastForwardContent.visibility = View.GONE
        }
    }

    fun enterPipMode() {
        enterPictureInPictureMode(
            buildPipParams(model.playProgressLiveData.value == PlayState.PLAYING)
        )
        // Marks that a picture-in-picture request is pending. postValue applies the value later on
        // the main thread, so observers see it after this method returns.
        model.pendingRequestLiveData.postValue(true)
        hideOverlay()
    }

    internal fun buildPipParams(isPlaying: Boolean): PictureInPictureParams {
        val builder = PictureInPictureParams.Builder()
        // The player view's current size sets the window's aspect ratio. For example, 1920x1080
        // gives about 1.78, which is set.
        val width = binding.playerView.width
        val height = binding.playerView.height

        Rational(width, height).let { ratio ->
            if (ratio.toFloat().toDouble() in 0.41841..2.39)
                builder.setAspectRatio(ratio)
        }

        val rect = Rect()
        // The on-screen bounds of the player view give the system a starting rectangle for the
        // transition animation.
        binding.playerView.getGlobalVisibleRect(rect)
        builder.setSourceRectHint(rect)

        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.S..Build.VERSION_CODES.TIRAMISU) {
            PictureInPictureCompat.applyDefaults(builder)
        }

        // A playing stream gets a pause icon and a paused one gets a play icon. Both send the same
        // broadcast action, limited to this app's package.
        val action = if (isPlaying) {
            RemoteAction(
                Icon.createWithResource(this, R.drawable.ic_outline_pause_24),
                "PLAY_PAUSE",
                "PLAY_PAUSE",
                PendingIntent.getBroadcast(
                    this,
                    0,
                    Intent("PICTURE_IN_PICTURE_CONTROLLER").apply { `package` = packageName },
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        } else {
            RemoteAction(
                Icon.createWithResource(this, R.drawable.ic_outline_play_arrow_24),
                "PLAY_PAUSE",
                "PLAY_PAUSE",
                PendingIntent.getBroadcast(
                    this,
                    1,
                    Intent("PICTURE_IN_PICTURE_CONTROLLER").apply { `package` = packageName },
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }

        builder.setActions(listOf(action))

        return builder.build()
    }

    private fun restoreMainActivity() {
        // Without another activity in the task and outside picture-in-picture, bring MainActivity back.
        if (isTaskRoot &&
            model.pendingRequestLiveData.value != true
        ) {
            Logger.debug("n7.PlayerActivity", "Restoring MainActivity", null)
            val intent = Intent(this, MainActivity::class.java).apply {
                // CLEAR_TOP reuses an existing MainActivity in the target task instead of stacking
                // a second one.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            startActivity(intent)
        }
    }

    internal fun replayCurrentItem() {
        // Does nothing while playing. Otherwise it reloads the view model's current item, passing
        // true, with completion handled by PlayerActivityAction code 13.
        if (model.playProgressLiveData.value == PlayState.PLAYING) {
            return
        }

        model.currentPlayItem?.let { playItem ->
            model.loadItem(playItem, true, PlayerActivityAction(this, 13))
        }
    }

    internal fun showOverlay() {
        // Only an explicit false shows the overlay. A null or true value, which enterPipMode
        // posts, skips both the show and the auto-hide scheduling.
        if (model.pendingRequestLiveData.value == false) {
            val container = supportFragmentManager.findFragmentById(R.id.playerOverlayContainer)

            if (container != null && container.isHidden) {
                Logger.debug("n7.PlayerActivity", "Show overlay", null)
                supportFragmentManager.beginTransaction().run {
                    setCustomAnimations(R.anim.grow_in, R.anim.shrink_out, 0, 0)
                    val fragment = supportFragmentManager.findFragmentById(R.id.playerOverlayContainer)
                    if (fragment != null) show(fragment)
                    commitAllowingStateLoss()
                }
            }

            val rootView = binding.root
            // Removing before posting restarts the 20-second countdown on every call instead of
            // queueing several hides.
            rootView.removeCallbacks(hideControlsRunnable)
            rootView.postDelayed(hideControlsRunnable, hideDelay.toMillis())
        }
    }

    internal fun startOrResetTimer() {
        // Cancelling first keeps a single ticking job. The scope is not tied to the lifecycle, so
        // the job keeps running until it is cancelled here or in onDestroy.
        timerJob?.cancel()
        timerJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                delay(1000)
                timerCount++
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing inside onCreate makes Android go straight to onDestroy without onStart or
        // onResume, so the lateinit views used there are never read. onDestroy makes the same
        // isResumed check before touching them.
        if (!model.isResumed) {
            finishPlayer()
            return
        }

        endTrackingIntent = Intent(application, EndTrackingSessionService::class.java)
        startService(endTrackingIntent)

        binding = PlayerActivityBinding.inflate(layoutInflater)
        // A desk UI mode means the app runs in DeX.
        if ((resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
            Configuration.UI_MODE_TYPE_DESK
        ) {
            Logger.debug("n7.PlayerActivity", "In DeX mode", null)
            // isAndroidTV is derived here from the desk UI mode alone, and onUserLeaveHint uses it
            // to suppress picture-in-picture.
            model.isAndroidTV = true
        } else {
            Logger.debug("n7.PlayerActivity", "Not in DeX mode", null)
            model.isAndroidTV = false
        }

        // Tablets may rotate freely; other devices stay in either landscape orientation.
        requestedOrientation = if (resources.getBoolean(R.bool.isTablet))
            ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        else
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        setContentView(binding.root)

        val json: Json = get()
        val api: PlayNowApi = get()
        val analytics: AnalyticsCrashlyticsLogger = get()
        val sharedPlayerViewModel: PlayerViewModel = get()
        val subscriberContext: SubscriberContextViewModel = get()
        val observableFlag: ObservableFlag = get()
        // One handler serves as both the playback controls and the error reporter, so errors
        // routed through onError reach the same object that owns the service-selection view.
        val controls = PlaybackErrorHandler(
            this,
            json,
            tracker,
            api,
            analytics,
            binding.serviceSelection as FrameLayout,
            sharedPlayerViewModel,
            subscriberContext,
            observableFlag
        )
        playerControls = controls
        errorHandler = controls

        // The back callback is bound to this activity's lifecycle, so it is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, ActivityBackCallback(this, 1))

        playNowApi.value.subscriber.observe(
            this,
            FunctionObserver(9, PlayerActivityAction(this, 4))
        )

        val overlayView = findViewById<FragmentContainerView>(R.id.playerOverlayContainer)

        val contentView = findViewById<View>(android.R.id.content)
        playerLayoutViewHolder = PlayerLayoutViewHolder(contentView)
        binding.playerView.setSecure(true)
        playerLayoutViewHolder.pauseCover?.visibility = View.GONE
        playerLayoutViewHolder.tapCallback = PlayerActionCallback(this, 3)

        binding.overlayTouchArea.setOnClickListener(PlayerClickListener(this, 0))
        binding.infoLabel.setOnClickListener(PlayerClickListener(this, 1))

        // These mutable holders are shared by both seek buttons' listeners, so tap timing and
        // rewind state carry over between forward and rewind taps. The two direction flags are
        // passed in swapped order to each listener.
        val firstClickTime = Ref.LongRef()
        val isRewinding = Ref.BooleanRef()
        val rewindSkipTime = Ref.LongRef()
        val forwardActive = Ref.BooleanRef()
        val backwardActive = Ref.BooleanRef()

        binding.fastForward.setOnClickListener(
            SeekTapListener(this, backwardActive, forwardActive, firstClickTime, isRewinding, rewindSkipTime, 0)
        )

        binding.fastRewind.setOnClickListener(
            SeekTapListener(this, forwardActive, backwardActive, firstClickTime, isRewinding, rewindSkipTime, 1)
        )

        userRepository.connectionStateLive.observe(
            this,
            FunctionObserver(9, PlayerActivityAction(this, 9))
        )

        val viewModel = model
        pictureInPictureController = PictureInPictureController(viewModel)

        with(viewModel) {
            // The preference adapter is created only once per view model and reused by later
            // activity instances that share it.
            if (roamingLastCheckedPreference == null) {
                roamingLastCheckedPreference =
                    SharedPrefValueAdapter(sharedPreferences, "roaming_last_time_checked", 4)
            }
            // The roaming data source is initialised from the preference before any observers are
            // attached.
            playNowApi.value.initRoamingDataSource(roamingLastCheckedPreference)

            desktopEnabled.observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerViewModelAction(this, this@PlayerActivity, 4))
            )
            playNext.observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerActivityAction(this@PlayerActivity, 10))
            )
            aspectRatio.observe(
                this@PlayerActivity,
                FunctionObserver(9, playerLayoutViewHolder::updateAspectRatio)
            )
            playPrevious.observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerActivityAction(this@PlayerActivity, 11))
            )
            showPopupEvent.observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerActivityAction(this@PlayerActivity, 16))
            )
            requestPipLiveData.observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerActivityAction(this@PlayerActivity, 17))
            )
            netQuality.observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerActivityAction(this@PlayerActivity, 0))
            )
            playerHostLiveData.observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerActivityAction(this@PlayerActivity, 1))
            )
            playProgressLiveData.observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerViewModelAction(this, this@PlayerActivity, 0))
            )
            // A callback assigned directly, not an observer, so a later PlayerActivity instance
            // replaces it.
            onPlaybackEvent = PlayerActivityAction(this@PlayerActivity, 2)
            rendererType.observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerActivityAction(this@PlayerActivity, 3))
            )
            // Wrapping a source in distinctUntilChanged keeps a repeated equal value from
            // re-running its handler.
            cardsData.distinctUntilChanged().observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerViewModelAction(this, this@PlayerActivity, 1))
            )
            showPlayerRealTimeData.distinctUntilChanged().observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerViewModelAction(this, this@PlayerActivity, 2))
            )
            isSwitchRestart.distinctUntilChanged().observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerViewModelAction(this@PlayerActivity, this, 3))
            )

            // Packs the latest values of the four sources into a single Quadruple, so
            // PlayerActivityAction code 5 handles them together.
            combineLatest4(
                seasonsAndEpisodesCount.distinctUntilChanged(),
                currentPlayItemLiveData.distinctUntilChanged(),
                currentPlayItemProgram.distinctUntilChanged(),
                userNotStopped.distinctUntilChanged()
            ) { first, second, third, fourth ->
                Quadruple(first, second, third, fourth)
            }.observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerActivityAction(this@PlayerActivity, 5))
            )

            // The two access-detail sources are paired the same way for PlayerActivityAction code
            // 6.
            combineLatest(
                tvAccessRightsDetails.distinctUntilChanged(),
                packageAccessDetails.distinctUntilChanged()
            ) { first, second ->
                first to second
            }.observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerActivityAction(this@PlayerActivity, 6))
            )

            pendingRequestLiveData.distinctUntilChanged().observe(
                this@PlayerActivity,
                FunctionObserver(9, PlayerActivityAction(this@PlayerActivity, 7))
            )
        }

        // Picture-in-picture mode changes are handled by PlayerStateObserver.
        addOnPictureInPictureModeChangedListener(PlayerStateObserver(this))

        // Keeps a reference to the vertical seekbar fragment when one is attached.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is VerticalSeekbarPlayerBaseFragment) {
                verticalSeekbarFragment = fragment
            }
        }
        // The overlays' close, cast, fullscreen and minimize slots are set as each overlay attaches.
        supportFragmentManager.addFragmentOnAttachListener(FragmentAttachListener(1, this))

        // Ensures an overlay that is already present starts out hidden.
        hideOverlay()

        // Accesses value on the injected lazy here, which resolves the view model if it has not
        // been resolved yet.
        subscriberContextViewModel.value.subscriberContext.status.observe(
            this,
            FunctionObserver(9, PlayerActivityAction(this, 8))
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the early exit in onCreate, where the lateinit fields below were never set.
        if (!model.isResumed) {
            return
        }
        Logger.debug("n7.PlayerActivity", "STOP NPAW SESSION TIMER", null)
        timerJob?.cancel()
        timerCount = 0

        stopService(endTrackingIntent)

        val viewModel = model
        viewModel.stoppedAt = null
        // A cast session keeps playing after the player closes; only a local renderer is stopped.
        if (viewModel.rendererType.value != PlayerViewModel.RendererType.CAST) {
            viewModel.stop()
        }
        viewModel.isStarted = false
        viewModel.pendingRequestLiveData.postValue(false)
        viewModel.selectedSeasonId.value = null
        // After this, a newly created PlayerActivity finishes itself unless isResumed is set true
        // again first.
        viewModel.isResumed = false
        viewModel.forceRestartPlaybackOnForeground = false

        // Releases the controller created in onCreate.
        pictureInPictureController.release(this)

        Logger.info("n7.PlayerActivity", "[${hashCode()}] detach", null)
        playNowApi.value.roamingAutoRefresh?.setAutoRefreshEnabled(false)

        val playerModel = model
        val holder = playerLayoutViewHolder
        val surfaceView = holder.surfaceView
        val subtitleView = holder.subtitleView
        playerModel.playPrevious.value = null
        val views = PlayerViews(surfaceView, subtitleView, holder.pauseCover)
        val renderer = playerModel.renderer
        renderer.logger.info("n7.ExoPlayerRenderer", "Unregister player views: $views", null)
        val viewsQueue = renderer.viewsQueue
        viewsQueue.logger.info("n7.ExoPlayerViewsQueue", "Unregister player views: $views", null)
        // Unregistration happens here rather than in onStop, so the views stay attached while the
        // activity is stopped, for example behind another window.
        viewsQueue.views.updateValue(ViewsQueueUpdate(views, 1))
    }

    override fun onResume() {
        super.onResume()
        updateSystemBars()
        val viewModel = model
        // Set in onStop when the user had not stopped playback. Playback is restored before resume
        // is called, and the flag is then cleared so it does not repeat on the next resume.
        if (viewModel.forceRestartPlaybackOnForeground) {
            viewModel.restorePlayback()
            viewModel.resume()
        }
        isStopped = false
        model.forceRestartPlaybackOnForeground = false
        // Each return to the foreground prolongs the current play session, if there is one, on an
        // IO coroutine outside the lifecycle.
        model.playSessionData.value?.let { session ->
            CoroutineScope(Dispatchers.IO).launch {
                session.prolong()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Logger.info("n7.PlayerActivity", "[${hashCode()}] attach", null)
        playNowApi.value.roamingAutoRefresh?.setAutoRefreshEnabled(true)

        val viewModel = model
        val holder = playerLayoutViewHolder
        val surfaceView = holder.surfaceView
        val subtitleView = holder.subtitleView
        val views = PlayerViews(surfaceView, subtitleView, holder.pauseCover)
        val renderer = viewModel.renderer
        renderer.logger.info("n7.ExoPlayerRenderer", "Register player views: $views", null)
        val viewsQueue = renderer.viewsQueue
        viewsQueue.logger.info("n7.ExoPlayerViewsQueue", "Register player views: $views", null)
        // Update code 0 is logged as registering. It is paired with the code-1 unregister in
        // onDestroy, so every start re-registers the same three views.
        viewsQueue.views.updateValue(ViewsQueueUpdate(views, 0))

        model.isStarted = true
        isStopped = false
    }

    override fun onStop() {
        super.onStop()
        val viewModel = model
        // Remembers whether playback should restart on return; a null userNotStopped counts as
        // false.
        viewModel.forceRestartPlaybackOnForeground = model.userNotStopped.value ?: false
        // Records when the activity was stopped. onDestroy clears it back to null.
        model.stoppedAt = Instant.now()
        isStopped = true
    }

    /**
     * Called when the user leaves on their own, for example with Home. Picture-in-picture is
     * entered only after onStart has set isStarted, on devices that support it, and not in desk
     * mode.
     */
    override fun onUserLeaveHint() {
        if (model.isStarted &&
            DeviceUtils.supportsPictureInPicture(this) &&
            !model.isAndroidTV
        ) {
            enterPipMode()
        }
    }

    override fun onError(ex: Throwable?) {
        // A null throwable is ignored. A non-null one is forwarded to the PlaybackErrorHandler set
        // in onCreate.
        ex?.let {
            errorHandler?.onError(it)
        }
    }

    companion object Statics {
        @JvmField
        val Companion = PlayerTimer()

        @JvmStatic
        fun fadeInViews(first: ImageView, second: ImageView, third: ImageView) {
            // The fades are staggered by index. The first fades in over 0–100 ms, the second over
            // 100–200 ms and the third over 200–300 ms, so the three images appear one after
            // another.
            listOf(first, second, third).forEachIndexed { index, view ->
                view.apply {
                    alpha = 0f
                    animate()
                        .alpha(1f)
                        .setDuration(100)
                        .setStartDelay(index * 100L)
                        .setInterpolator(AccelerateInterpolator())
                        .start()
                }
            }
        }
    }
}
