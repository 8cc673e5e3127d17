/*
 * Hosts the main screen: it lays out the screen, opens overlay fragments in one back-stacked
 * container over the tabs, and sends play requests for lives, EPG items and records to the player
 * view model. PlayerActivity is started when the player is not yet visible. onCreate must run
 * first, because it builds the binding and the login dialog fragment that later calls read through
 * lateinit fields. It also wires observers on the API, start-up, update, agreements, network and
 * player state to numbered handler objects. Failures from the play paths and from handleError go
 * to one ErrorPresenter, built on the same MainActivityDelegate that onCreate later fills with
 * purchase and packet actions.
 */
package com.belmenix.playnow.ui

import app.talvovex.NdcaStore as LiveAccessChecker
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import autologin.AutoLoginViewModel
import com.belmenix.playnow.AppLog
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.EpgItemType
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.dependency.ActivityCallback
import com.belmenix.playnow.dependency.AppVisibility
import com.belmenix.playnow.model.playitem.RecordingHasNotBeenFinishedException
import com.belmenix.playnow.model.playitem.exception.EmptyEpgException
import com.belmenix.playnow.model.repository.remoteconfig.JsonRemoteKey
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.renderer.VideoTrackType
import com.belmenix.playnow.ui.account.account.login.dialog.BackchannelLoginDialogFragment
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import com.belmenix.playnow.ui.drabevo.DrabeVoFragmentType
import com.belmenix.playnow.ui.cast.CastControllerFragment
import com.belmenix.playnow.ui.common.LoaderIndicator
import com.belmenix.playnow.ui.common.purchase.packet.PacketActivationHost
import com.belmenix.playnow.ui.common.purchase.packet.PacketPurchaseHost
import com.belmenix.playnow.ui.common.purchase.packet.PacketActivationTenantStartDialogFragment
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseDialogFragment
import com.belmenix.playnow.ui.player.PlayerActivity
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.player.overlay.description.FutureDescriptionFragment
import com.belmenix.playnow.ui.player.overlay.description.PastDescriptionFragment
import com.belmenix.playnow.ui.tabs.TabsFragment
import com.belmenix.playnow.ui.tabs.TabsNavigator
import com.belmenix.playnow.ui.tabs.TabProfileState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.belmenix.playnow.ui.tv.tv.TvNavigationCallback
import com.belmenix.playnow.ui.tv.tv.favouritelive.FavouriteLiveFragmentType
import com.belmenix.playnow.ui.update.UpdateAppDialogFragment
import com.belmenix.playnow.ui.update.UpdateAppViewModel as UpdateViewModel
import com.belmenix.playnow.utils.bEpg.BEpgAvailabilityResult
import config.AppConfig
import databinding.ContainerBinding
import databinding.ScreenBinding
import app.datasource.DataSource
import deeplink.PendingLink
import errors.ErrorHandler
import errors.ErrorReporter
import errors.ErrorPresenter
import app.callbacks3.FavouriteLiveFragment as FavouriteLiveContainerFragment
import favourites.FavouriteLiveHost
import app.drabevo.DrabeVoFragment as CandyShopHostFragment
import inapp.InAppNotificationManager
import app.cmg.CmgNotificationBuilder as InAppNotificationPresenter
import launches.LaunchCounter
import launches.LaunchCounterImpl
import livedata.toLiveData
import monitoring.SessionMonitor
import navigation.BackPressHandler
import network.NetworkMonitor
import network.NetworkMonitorImpl
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import org.threeten.bp.Instant
import permissions.PermissionDispatcher
import permissions.PermissionHost
import app.concurrency.CmgPrefs as NotificationPreferences
import app.playnow.callbacks.ObserverAdapter as LambdaObserver
import app.profile.ProfileHostFragment as ProfilesFragment
import profiles.ProfilesRepository
import purchase.PurchaseRepository
import records.RecordResolveCallback
import reporting.PropertyReporter
import app.player.IdSelector as EpgIdFilter
import app.player.EpgPlayCallback as EpgResultHandler
import startup.StartupViewModel
import support.checkActivityState
import qualifier.remoteKeyQualifier
import app.analytics.media3.NpawTrackData as TrackingData
import uiutil.UiUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.belmenix.common.data.source.retrieve

/**
 * Tag for this activity's AppLog entries; playRecord logs its tracking data under a separate tag.
 */
private const val LOG_TAG = "app.MainActivity"

/**
 * The activity is the single host behind all of these interfaces, so fragments reach playback,
 * overlay screens, dialogs and error display through it.
 */
class MainActivity : AppCompatActivity(), ErrorHandler, ActivityChecks, BackPressHandler, CastControllerHost,
    FavouriteLiveHost, PacketPurchaseHost, PacketActivationHost, UiCallbacks, LoginHost, ErrorReporter,
    UiMarker, UiMarker.TvScreenNavigator {

    /**
     * The companion is named Statics so that its Companion field can hold a separate
     * MainActivityCompanion instance.
     */
    companion object Statics {
        /** The companion under the name and type that the Java callers use (MainActivity.Companion). */
        @JvmField
        val Companion = MainActivityCompanion()

        /** A playback started from the EPG: only a failure needs the activity, which shows it. */
        fun handleEpgPlayResult(activity: MainActivity, result: Result<Unit>) {
            result.exceptionOrNull()?.let { activity.handleError(it) }
        }
    }

    /**
     * Assigned near the end of onCreate; reading it earlier, as startLogin and showLoginDialog do,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var loginDialogFragment: BackchannelLoginDialogFragment
    /**
     * Only read here, by resolveEpg's access checks: hasAccess can be true only when this equals
     * IspType.ALL, so while it is null every description shows no access.
     */
    var ispType: IspType? = null
    /**
     * Assigned in onCreate only after both required child views are found; onStart reads its root
     * to show the toast.
     */
    lateinit var binding: ScreenBinding
    var isHandled = false
    /**
     * The last fragment opened by openFavouriteLive; handleBackPress compares it with the
     * container's current fragment and, on a match, calls its listener with false instead of
     * popping the back stack.
     */
    var favouriteLiveFragment: FavouriteLiveContainerFragment? = null

    /**
     * Properties using get() resolve from Koin eagerly while the activity is constructed; the
     * inject and viewModel properties resolve only on first read.
     */
    val appConfig: AppConfig = get()
    val sessionMonitor: SessionMonitor = get()
    /**
     * Constructed with null as its sixth argument. onCreate assigns its primaryAction,
     * secondaryAction, purchaseProductAction and activatePacketAction. Its dialog is dismissed in
     * onResume, and its permissionResultListener receives the first grant result.
     */
    val delegate = MainActivityDelegate(
        this,
        get<PurchaseRepository>(),
        appConfig,
        get<PlayNowApi>(),
        get<PropertyReporter>(),
        null,
        get<PlayerViewModel>(),
        get<AppStateRepository>(),
        get<PlaybackCoordinator>(),
    )
    /**
     * The shared sink for failures: handlePlayItemResult, purchaseCallbacks, playRecord,
     * resolveEpg and handleError all pass their errors here.
     */
    val errorPresenter = ErrorPresenter(delegate)
    val networkMonitor: NetworkMonitor = get()
    val packetsSource: DataSource by inject(named("packets"))
    val appStateRepository: AppStateRepository by inject()
    /**
     * Receives the full permission results after the delegate's listener has seen the first one in
     * onRequestPermissionsResult.
     */
    val permissionDispatcher = PermissionDispatcher(PermissionHost.from(this))
    val playerViewModel: PlayerViewModel by viewModel()
    val autoLoginViewModel: AutoLoginViewModel by viewModel()
    val updateViewModel: UpdateViewModel by viewModel()
    val startupViewModel: StartupViewModel by viewModel()
    val agreementsViewModel: AgreementsViewModel by viewModel()
    /**
     * resolveEpg calls findFlag with the live id; only a result of exactly true counts toward
     * access, so null and false both mean no access.
     */
    val liveAccessChecker: LiveAccessChecker = get(named("ndca_contextual_info"))
    /** The lives' contextual info under the name the play-start steps read it by. */
    val contextualInfo: LiveAccessChecker get() = liveAccessChecker
    val packetsDataSource: DataSource = get(named("ndca_packets_data_source"))
    /**
     * Each overlay fragment is created on first use and reused afterwards. Because of this,
     * showFragment can find it already added, and handleBackPress compares the current fragment
     * with these same instances.
     */
    val profilesFragment by lazy { ProfilesFragment() }
    val castControllerFragment by lazy { CastControllerFragment() }
    val pastDescriptionFragment by lazy { PastDescriptionFragment() }
    val futureDescriptionFragment by lazy { FutureDescriptionFragment() }

    // Container that hosts the fragments shown over the tabs
    val containerId = 2131362578
    /**
     * onResume casts this to LaunchCounterImpl, so a Koin binding of any other implementation
     * fails there with ClassCastException.
     */
    val launchCounter: LaunchCounter by inject()
    val propertyReporter: PropertyReporter by inject()
    val playNowApi: PlayNowApi by inject()
    val tabsNavigator: TabsNavigator by inject()
    val inAppNotificationManager: InAppNotificationManager by inject()
    /**
     * onCreate attaches a one-time observer to its data and then asks it to refresh.
     */
    val externalContextualInfoSource: DataSource = get(named("ex_upc_contextual_info"))

    init {
        inject<DataSource>(named("player_debug_options"))
    }

    val profileSettings: remoteconfig.JsonRemoteParam by inject(remoteKeyQualifier(JsonRemoteKey.PROFILES_FEATURE))
    val profilesRepository: ProfilesRepository by inject()
    /**
     * resolveEpg reads its current value as a SubscriberContext; a null value sends ended EPG
     * items to the past description instead of playback.
     */
    val subscriberContextSource: DataSource by inject(named("subscriber_context"))

    /**
     * Runs during construction, before onCreate. The observers are bound to this lifecycle, so
     * LiveData delivers to them only while the activity is started and removes them when it is
     * destroyed.
     */
    init {
        val reminders: DataSource by inject(named("reminders"))
        val records: DataSource by inject(named("records"))
        AppLog.d(LOG_TAG, "init", null)
        reminders.data.observe(this, LambdaObserver(12, StaticListener(0)))
        records.data.observe(this, LambdaObserver(12, StaticListener(0)))
    }

    /**
     * Launchers have to be registered before the activity reaches STARTED, which is why this is a
     * property initializer. Its result callback ignores the answer.
     */
    val notificationPermissionLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
        @Suppress("UNCHECKED_CAST")
        androidx.activity.result.ActivityResultCallback<Boolean> { },
    )

    /** Records errors with the crash reports (maintenance, failed logins). */
    val crashReporter: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    /** The profile each tab was opened for; cleared when another subscriber arrives. */
    val tabsState: TabProfileState by inject()

    /** Set once the first subscriber has been handled. */
    var subscriberLoaded = false

    /** Work that waits for the activity to be resumed (the screens a login leads to). */
    val deferredActions = ArrayList<() -> Unit>()

    /** The observer of the player's progress, held so it can be removed when the activity is destroyed. */
    private var progressObserver: LambdaObserver<Any?>? = null

    /** Whether the data layer's errors are kept from the user (MainActivityHandler kind 7 reads it). */
    class ErrorDisplayState(var errorsSuppressed: Boolean = false)
    /**
     * Collectors of a MutableStateFlow are notified only when a different value is assigned;
     * changing errorsSuppressed on the held object in place does not emit.
     */
    val errorDisplayState = kotlinx.coroutines.flow.MutableStateFlow(ErrorDisplayState())

    /** Whether one of the activity's dialogs is on screen (MainActivityTask kind 6 clears it). */
    class DialogState(var isShowing: Boolean = false)
    /**
     * The same applies here: flipping isShowing in place does not emit a new value to collectors.
     */
    val dialogState = kotlinx.coroutines.flow.MutableStateFlow(DialogState())

    /** Whether the player overlay is enabled: only while logged in (MainActivityHandler kind 1). */
    class PlayerOverlayState(var enabled: Boolean = false)
    val playerOverlay = PlayerOverlayState()

    /** Rebuilds the options menu after the login state changes (MainActivityHandler kind 1). */
    fun interface MenuUpdater { fun update() }
    val menuUpdater = MenuUpdater { invalidateOptionsMenu() }

    /** The outcome of a purchase the player asked for (PlayerProgressHandler kind 1): a failure is shown. */
    val purchaseCallbacks: (Result<*>) -> Unit = { result -> errorPresenter.handleError(result.exceptionOrNull()) }

    /**
     * A failure goes to the error presenter. On success the value must be a PlayItem, otherwise
     * the cast throws. play is called either way, after PlayerActivity has possibly been started.
     */
    fun handlePlayItemResult(result: Result<Any?>) {
        if (result.isFailure) {
            errorPresenter.handleError(result.exceptionOrNull())
        } else {
            val item = result.getOrThrow() as PlayItem
            // PlayerActivity is started only when the renderer is not CAST and the player is not
            // already visible; playerLaunchRequested is set true before the start.
            if (playerViewModel.rendererTypeLiveData.value != PlayerViewModel.RendererType.CAST &&
                !playerViewModel.isPlayerVisible
            ) {
                playerViewModel.playerLaunchRequested = true
                startActivity(Intent(this, PlayerActivity::class.java))
            }
            playerViewModel.play(item, false, ActivityCallback(1, this, item))
        }
    }

    /**
     * The isAdded check keeps a second show from running while the dialog is up.
     * executePendingTransactions commits the show at once, so a call straight after already sees
     * isAdded as true.
     */
    override fun showLoginDialog() {
        try {
            if (!loginDialogFragment.isAdded) {
                loginDialogFragment.show(supportFragmentManager, null)
                supportFragmentManager.executePendingTransactions()
            }
        } catch (e: IllegalArgumentException) {
            AppLog.i(LOG_TAG, "Cannot show login dialog, because user probably has left the app.", e)
        } catch (e: IllegalStateException) {
            AppLog.i(LOG_TAG, "Cannot show login dialog, because user probably has left the app.", e)
        }
    }

    /**
     * The fragment now in the overlay container, or null when nothing has been shown there;
     * back-press handling decides by it.
     */
    fun currentFragment(): Fragment? = supportFragmentManager.findFragmentById(containerId)

    /**
     * Searches only the activity's top-level fragments and returns the first TabsFragment. Before
     * the tabs exist it returns null, and then deep links and packet clicks do nothing.
     */
    fun findTabsFragment(): TabsFragment? =
        supportFragmentManager.fragments.firstNotNullOfOrNull { it as? TabsFragment }

    fun handleIntentLink(intent: Intent?) {
        val linkUri: Uri? = intent?.getStringExtra("link")?.let { Uri.parse(it) }
        val uri = intent?.data ?: linkUri
        if (uri != null) {
            findTabsFragment()?.openDeepLink(uri, false)
        }
    }

    /** A loyalty-points packet opens its page (the "pakiet/<id>" deep link). */
    override fun onPacketClick(resultId: Any?, productId: Any?, points: Any?) {
        findTabsFragment()?.handleDeepLink(Uri.parse("play://pakiet/$productId"), false)
    }

    /** The candy shop banner opens the shop on buying points. */
    override fun onCandyClick(id: Any?) = showDrabeVoFragment(DrabeVoFragmentType.INCREASE)

    /**
     * Each call builds a new host fragment, so repeated calls put new instances on the back stack.
     * The fragment is shown first, then the orientation lock is applied.
     */
    override fun showDrabeVoFragment(candySubFragment: DrabeVoFragmentType) {
        val fragment = CandyShopHostFragment()
        fragment.fragmentType = candySubFragment
        fragment.callback = MainActivityTask(this, 4)
        fragment.dismissCallback = MainActivityTask(this, 5)
        showFragment(fragment)
        lockPortraitOnPhone()
    }

    /**
     * The fragment is remembered in favouriteLiveFragment so that handleBackPress reaches its
     * listener; the TV navigation callback is handed to that listener wrapper.
     */
    override fun openFavouriteLive(favouriteLiveSubFragment: FavouriteLiveFragmentType, callback: TvNavigationCallback?) {
        val fragment = FavouriteLiveContainerFragment()
        fragment.selectedFragmentType = favouriteLiveSubFragment
        favouriteLiveFragment = fragment
        fragment.listener = ActivityCallback(2, this, callback)
        showFragment(fragment)
        lockPortraitOnPhone()
    }

    /**
     * Auto login starts only when autoLoginInProgress is exactly false; it is set true first, so a
     * second call during the attempt only shows the dialog. A null value also falls through to
     * showing the dialog. With silent true, no dialog is shown while the API works, and its result
     * goes to MainActivityHandler kind 5.
     */
    fun startLogin(autoLogin: Boolean, silent: Boolean) {
        if (autoLogin) {
            if (loginDialogFragment.autoLoginInProgress.value == false) {
                loginDialogFragment.autoLoginInProgress.value = true
                playNowApi.autoLogin(MainActivityHandler(this, 5))
                if (!silent) {
                    showLoginDialog()
                }
                return
            }
        }
        showLoginDialog()
    }

    /**
     * A record whose end is still in the future fails with RecordingHasNotBeenFinishedException
     * and plays nothing. Otherwise the tracking data and the current record are set on the player
     * view model first, then the record's EPG item is looked up by epgId.
     */
    fun playRecord(recordItem: RecordItem, onPlaybackStarted: (() -> Unit)?) {
        if (Instant.now() < recordItem.till.toInstant()) {
            errorPresenter.handleError(RecordingHasNotBeenFinishedException())
            return
        }
        // The duration runs from since to till; for example, since 20:00 and till 21:30 give 90
        // minutes. Genre and season are passed as text through toString.
        val trackingData = TrackingData(
            recordItem.id,
            recordItem.name,
            org.threeten.bp.Duration.between(recordItem.since, recordItem.till),
            recordItem.genre.toString(),
            null,
            recordItem.season.toString(),
            null,
            null,
            VideoTrackType.LiveOrEpg,
            null,
            false,
        )
        playerViewModel.trackingDataSource.value = trackingData
        AppLog.d("app.PlayerVM", "Tracking Data from record: $trackingData", null)
        playerViewModel.currentRecordLiveData.value = recordItem

        // Look up the EPG entry of the record before starting playback
        val callback = RecordPlaybackCallback(this, recordItem, onPlaybackStarted, 1)
        // RecordPlaybackCallback, carrying onPlaybackStarted, is wrapped by RecordResolveCallback.
        // EpgResultHandler receives that wrapper together with the same repository, epgId and
        // lookup time.
        val repository = playerViewModel.playItemRepository
        val epgId = recordItem.epgId
        val resultCallback = RecordResolveCallback(repository, callback, recordItem, 7)
        val now = Instant.now()
        com.bumptech.glide.d_2.Y(
            repository.epgItemsDataSource,
            epgId,
            EpgIdFilter(epgId, 1),
            EpgResultHandler(resultCallback, epgId, repository, now),
        )
    }

    /**
     * Replaces the container content and adds the step to the back stack, so a back press returns
     * to what was shown before. Nothing happens, beyond a log entry, when the fragment is already
     * added or its id already equals containerId.
     */
    fun showFragment(fragment: Fragment) {
        AppLog.w(LOG_TAG, "Show fragment $fragment", null)
        if (fragment.isAdded) {
            AppLog.i(LOG_TAG, "Fragment already added: $fragment", null)
        } else {
            if (fragment.id != containerId) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.addToBackStack(null)
                transaction.replace(containerId, fragment)
                transaction.commit()
                return
            }
            AppLog.i(LOG_TAG, "Fragment already assigned to container: $fragment", null)
        }
    }

    /**
     * Decides by item type and time. Items that are not EPG_ITEM play at once. An ended EPG item
     * either passes the access checks and goes on to playback, or opens the past description. A
     * started item plays. A future item from a reminder starts its channel live; any other future
     * item opens the future description.
     */
    fun resolveEpg(
        digest: ProductDigest,
        fromStart: Boolean,
        onPlaybackStarted: (() -> Unit)?,
        fromReminder: Boolean,
    ) {
        // ComplexEpg is converted; any other digest must already be an ExtEpgItem, or the cast
        // throws ClassCastException.
        val item: ExtEpgItem = if (digest is ComplexEpg) {
            digest.asExtEpgItem()
        } else {
            digest as ExtEpgItem
        }
        if (item.epgItemType == EpgItemType.EPG_ITEM) {
            // A negative id, for example -1, is reported as EmptyEpgException and nothing plays;
            // an id of 0 passes this check.
            if (item.id < 0L) {
                errorPresenter.handleError(EmptyEpgException())
                return
            }
            if (item.hasEnded(Instant.now())) {
                // Past playback needs all of these: a subscriber context, access to past items of
                // this live, and checkBEpgAvailability returning AVAILABLE. When any of them
                // fails, the past description opens instead.
                val context = subscriberContextSource.data.value as SubscriberContext?
                if (context == null || !context.hasAccessToPastEpgItem(item.liveId) ||
                    playerViewModel.checkBEpgAvailability(item) != BEpgAvailabilityResult.AVAILABLE ||
                    subscriberContextSource.data.value == null
                ) {
                    val liveId = item.liveId
                    // hasAccess needs a known live id, a findFlag result of true and ispType ALL.
                    // For example, a flagged live with ispType null still shows no access.
                    val hasAccess = (if (liveId != null) liveAccessChecker.findFlag(liveId.toLong()) == true else false) &&
                        ispType == IspType.ALL
                    // Logos come from the live channel with the same rankLiveId; they are null
                    // when channels are not loaded or none matches.
                    val logos = playerViewModel.liveChannels.value
                        ?.firstOrNull { it.rankLiveId == item.rankLiveId }
                        ?.logos
                    val hasSubscriberContext = subscriberContextSource.data.value != null
                    // The fragment is shown before its fields are set; because it is a reused
                    // instance, the same values land whether it was just added or was already on
                    // screen.
                    showFragment(pastDescriptionFragment)
                    pastDescriptionFragment.hasSubscriberContext = hasSubscriberContext
                    pastDescriptionFragment.epgItem.value = item
                    pastDescriptionFragment.hasAccess.value = hasAccess
                    pastDescriptionFragment.logos.value = logos
                    return
                }
            }
            if (item.hasStarted(Instant.now())) {
                val viewModel = playerViewModel
                // fromStart and onPlaybackStarted travel inside EpgPlaybackCallback, which
                // receives the play result, instead of being passed to playEpgItem.
                val callback = EpgPlaybackCallback(this, item, onPlaybackStarted, fromStart)
                // Tracking data is updated from the original digest before playback is requested.
                viewModel.updateTrackingData(digest)
                @Suppress("UNCHECKED_CAST")
                viewModel.playItemRepository.playEpgItem(item, Instant.now()) { callback(it as Result<PlayItem>) }
            } else if (fromReminder) {
                AppLog.i(LOG_TAG, "FUTURE EPG FROM REMINDER - STARTING LIVE: $item", null)
                // The channel is matched by rankLiveId. With no match nothing plays. While the
                // playable lives are not loaded yet, the method ends without playing or showing
                // anything.
                val lives = playerViewModel.playableLives.value
                if (lives != null) {
                    val live = lives.firstOrNull { it.rankLiveId == item.rankLiveId }
                    if (live != null) {
                        playLive(live)
                    }
                    return
                }
            } else {
                AppLog.i(LOG_TAG, "Not playing future EPG: $item - navigating to description", null)
                val liveId = item.liveId
                val hasAccess = (if (liveId != null) liveAccessChecker.findFlag(liveId.toLong()) == true else false) &&
                    ispType == IspType.ALL
                val logos = playerViewModel.liveChannels.value
                    ?.firstOrNull { it.rankLiveId == item.rankLiveId }
                    ?.logos
                // Unlike the past description, this fragment gets no hasSubscriberContext value.
                showFragment(futureDescriptionFragment)
                futureDescriptionFragment.epgItem.value = item
                futureDescriptionFragment.hasAccess.value = hasAccess
                futureDescriptionFragment.logos.value = logos
            }
        } else {
            // The channel is marked as selected before play. onPlaybackStarted runs right after
            // play is requested, without waiting for its result.
            playerViewModel.selectedRankLiveId.value = item.rankLiveId
            playerViewModel.updateTrackingData(digest)
            playerViewModel.playItemRepository.play(item, false, object : app.functions.ResultCallback {
                @Suppress("UNCHECKED_CAST")
                override fun invoke(result: Result<*>) = handlePlayItemResult(result as Result<Any?>)
            })
            onPlaybackStarted?.invoke()
        }
    }

    /**
     * Both TV navigator entry points reuse the phone paths: lives go through playLive, and EPG
     * items through resolveEpg with no start callback and fromReminder false.
     */
    override fun show(live: SpecLiveDigest) = playLive(live)

    override fun show(epg: ComplexEpg, fromStart: Boolean) = resolveEpg(epg, fromStart, null, false)

    /** Plays the channel [live] as the selected one, as a live item that is not an EPG item is played. */
    fun playLive(live: SpecLiveDigest) {
        playerViewModel.selectedRankLiveId.value = live.rankLiveId
        showLive(live)
    }

    /**
     * Only when the boolean resource is false is the requested orientation set to 1, the
     * platform's SCREEN_ORIENTATION_PORTRAIT; onCreate reads the same resource.
     */
    fun lockPortraitOnPhone() {
        if (!resources.getBoolean(2131034118)) {
            requestedOrientation = 1
        }
    }

    /**
     * Showing a dialog fragment after onSaveInstanceState would throw, so the request is dropped
     * and logged. A forced update shows the dialog with isAskUpdate false.
     */
    fun showUpdateAppDialog(isForced: Boolean) {
        if (supportFragmentManager.isStateSaved) {
            AppLog.i(LOG_TAG, "Cannot show update app dialog after saveInstanceState", null)
            return
        }
        val fragment = UpdateAppDialogFragment()
        fragment.isAskUpdate = !isForced
        fragment.show(supportFragmentManager, null)
    }

    /**
     * The same entry point that onCreate hands to an existing TabsFragment for its cast controller
     * requests.
     */
    override fun showCastControllerMainFragment() {
        OnCreateCastFunction(this).invoke()
    }

    /**
     * Same state-saved guard as the update dialog. createForDigest may return null, in which case
     * nothing is shown; the callback passed to it does nothing.
     */
    override fun purchaseProduct(productDigest: ProductDigest) {
        if (supportFragmentManager.isStateSaved) {
            AppLog.i(LOG_TAG, "Cannot show purchase dialog after saveInstanceState", null)
            return
        }
        ProductPurchaseDialogFragment.createForDigest(productDigest) { }?.show(supportFragmentManager, null)
    }

    override fun showActivatePacketTenantStartDialog() {
        if (supportFragmentManager.isStateSaved) {
            AppLog.i(LOG_TAG, "Cannot show packet activation dialog after saveInstanceState", null)
            return
        }
        PacketActivationTenantStartDialogFragment().show(supportFragmentManager, null)
    }

    override fun checkActivity(): Boolean = checkActivityState(this)

    /**
     * Returns true when the press is consumed. The checks run in order: the favourite lives
     * overlay, the profiles screen, the cast controller, the current fragment's own handler, the
     * back stack, and finally an exit confirmation.
     */
    override fun handleBackPress(): Boolean {
        if (currentFragment() == favouriteLiveFragment) {
            favouriteLiveFragment?.listener?.invoke(false)
            return true
        }
        if (currentFragment() == profilesFragment) {
            // The profiles screen returns false while loading, when it leaves edit mode, or when
            // it clears focus from the form; in any other state it falls through to the checks
            // below.
            if (profilesFragment.listFragment.loaderIndicator.state == LoaderIndicator.State.LOADING) {
                return false
            }
            if (profilesFragment.listFragment.editMode.value == true) {
                profilesFragment.listFragment.editMode.value = false
                return false
            }
            val formView = profilesFragment.profileFormFragment?.view
            if (formView != null && formView.isFocused) {
                profilesFragment.profileFormFragment?.view?.clearFocus()
                return false
            }
        }
        if (currentFragment() is CastControllerFragment) {
            supportFragmentManager.popBackStack()
            return true
        }
        val backPressHandler = currentFragment() as? BackPressHandler
        if (backPressHandler != null && backPressHandler.handleBackPress()) {
            return true
        }
        // Pops the last entry that showFragment added, restoring the earlier container content.
        if (supportFragmentManager.popBackStackImmediate()) {
            return true
        }
        // With nothing left to pop, a confirmation dialog is shown; ConfirmDialogListener and
        // CancelDialogListener handle its two buttons.
        AlertDialog.Builder(this, 2132017157)
            .setMessage(2131951996)
            .setPositiveButton(2131952563, ConfirmDialogListener(this, 0))
            .setNegativeButton(2131952273, CancelDialogListener(0))
            .create()
            .show()
        return true
    }

    /**
     * Inflates the layout and requires two child views by id. If either is missing it throws
     * NullPointerException naming that resource, before any observer is wired. missingViewId holds
     * the id checked last, so the message names the right view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val networkMonitor = networkMonitor
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558428, null, false)
        var missingViewId = 2131362578
        if (ViewBindings.findChildViewById<FragmentContainerView>(view, 2131362578) != null) {
            missingViewId = 2131362878
            val overlayView = ViewBindings.findChildViewById<View>(view, 2131362878)
            if (overlayView != null) {
                val overlayLayout = overlayView as FrameLayout
                val overlayBinding = ContainerBinding(overlayLayout, overlayLayout, 1)
                binding = ScreenBinding(0, view as FrameLayout, overlayBinding)
                // Registered with this activity as lifecycle owner, so the callback is active only
                // while the activity is started.
                onBackPressedDispatcher.addCallback(this, MainBackPressedCallback(this, 0))
                // Prevent screenshots and screen recording
                window.setFlags(8192, 8192)
                // When the boolean resource is true, orientation follows the sensor (platform
                // value 10), and lockPortraitOnPhone below leaves it alone.
                if (resources.getBoolean(2131034118)) {
                    requestedOrientation = 10
                }
                // uiMode masked with 0xf is the platform's UI mode type, and 2 is the desk type,
                // which is treated here as DeX. Any other type also gets the portrait lock check.
                if ((resources.configuration.uiMode and 0xf) == 2) {
                    AppLog.d(LOG_TAG, "In DeX mode", null)
                    playerViewModel.dexModeLiveData.value = true
                } else {
                    AppLog.d(LOG_TAG, "Not in DeX mode", null)
                    lockPortraitOnPhone()
                    playerViewModel.dexModeLiveData.value = false
                }
                supportFragmentManager.registerFragmentLifecycleCallbacks(
                    androidx.recyclerview.widget.H0_2(18, this),
                    false,
                )
                PendingLink.intent
                setContentView(binding.root as FrameLayout)
                // A kids profile's theme, window and tab bar colours (kind 7), once the tabs are shown: the app restarts into them.
                window.decorView.post(app.dispatch4.DispatchRunnable(7, this))

                // On API 33 and above the notification permission is requested at start, unless
                // the asked flag is already stored in the activity's preferences or the permission
                // is granted (0 is PERMISSION_GRANTED).
                val shouldRequestNotificationPermission = if (Build.VERSION.SDK_INT >= 33) {
                    val preferences = getPreferences(0)
                    (preferences == null || !preferences.getBoolean(getString(2131952340), false)) &&
                        ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0
                } else {
                    false
                }
                if (shouldRequestNotificationPermission) {
                    notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                }

                // A failed registration is only logged; the monitor's connection state is still
                // observed below.
                try {
                    val applicationContext: Context = applicationContext
                    (networkMonitor as NetworkMonitorImpl).register(applicationContext)
                } catch (e: Exception) {
                    AppLog.v(LOG_TAG, "Cannot register network callback:", e)
                }
                toLiveData((networkMonitor as NetworkMonitorImpl).connectionState)
                    .observe(this, LambdaObserver(12, MainActivityHandler(this, 0)))
                // The MainActivityHandler kinds map to their sources as follows: 0 network, 8
                // start-up state, 9 subscriber, 1 login state, 2 maintenance, 3 renderer type, 4
                // update state, 7 app state, 5 auto login result, 6 login dialog result.
                startupViewModel.state.observe(this, LambdaObserver(12, MainActivityHandler(this, 8)))
                val agreements = agreementsViewModel
                agreements.agreementsState.observe(this, LambdaObserver(12, ActivityCallback(3, this, agreements)))

                val api = playNowApi
                api.subscriber.observe(this, LambdaObserver(12, MainActivityHandler(this, 9)))
                api.isLoggedIn.observe(this, LambdaObserver(12, MainActivityHandler(this, 1)))
                api.isMaintenance.observe(this, LambdaObserver(12, MainActivityHandler(this, 2)))

                // The delegate's actions are assigned only here, after construction; until then
                // they hold whatever the delegate starts with.
                delegate.primaryAction = MainActivityTask(this, 0)
                delegate.purchaseProductAction = ::purchaseProduct
                delegate.secondaryAction = MainActivityTask(this, 1)
                delegate.activatePacketAction = ::showActivatePacketTenantStartDialog

                handleIntentLink(intent)

                val viewModel = playerViewModel
                // Observed forever rather than against the lifecycle, so onDestroy has to remove
                // this held observer; the other player observers are removed with the lifecycle.
                val progressObserver = LambdaObserver(12, PlayerProgressHandler(viewModel, this))
                this.progressObserver = progressObserver
                viewModel.playProgressLiveData.observeForever(progressObserver)
                viewModel.rendererTypeLiveData.observe(this, LambdaObserver(12, MainActivityHandler(this, 3)))
                toLiveData(viewModel.playbackEvents)
                    .observe(this, LambdaObserver(12, PlayerProgressHandler(this, viewModel, 1)))

                // Device make, model and Android release are sent as reporting properties on each
                // creation.
                val reporter = propertyReporter
                reporter.setProperty("android_manufacturer", Build.MANUFACTURER)
                reporter.setProperty("android_model", Build.MODEL)
                reporter.setProperty("android_system_version", "Android " + Build.VERSION.RELEASE)

                updateViewModel.updateState.observe(this, LambdaObserver(12, MainActivityHandler(this, 4)))
                getSystemService(ClipboardManager::class.java)

                // A new login dialog fragment is built on every onCreate, so a recreated activity
                // never reuses the old instance.
                val loginDialog = BackchannelLoginDialogFragment()
                loginDialog.onClose = MainActivityTask(this, 7)
                loginDialog.onLoginResult = MainActivityHandler(this, 6)
                loginDialog.onLoginError = null
                loginDialogFragment = loginDialog

                // Limit automatic login attempts to a few per day
                val autoLogin = autoLoginViewModel
                // Runs only when not logged in and auto login is not disabled; a null flag counts
                // as enabled. Attempts are counted per day. A stored date equal to today
                // increments the count, and a new day resets it to 1 and stores today's date.
                // Starting requires a count below 3, so the first two starts of a day try auto
                // login and the third does not.
                val shouldAutoLogin = if (autoLogin.isLoggedIn.value != true &&
                    autoLogin.isAutoLoginEnabled.value != false
                ) {
                    val attemptCountPreference = autoLogin.attemptCountPreference
                    val count = attemptCountPreference.get() ?: 0
                    val lastAttemptDate = autoLogin.lastAttemptDate.value
                    val today = SimpleDateFormat("MM/dd/yyyy", Locale("pl")).format(Date())
                    val attempts: Int
                    if (lastAttemptDate == today) {
                        attempts = count + 1
                        attemptCountPreference.set(attempts)
                    } else {
                        attemptCountPreference.set(1)
                        val date = SimpleDateFormat("MM/dd/yyyy", Locale("pl")).format(Date())
                        autoLogin.lastAttemptDatePreference.set(date)
                        attempts = 1
                    }
                    attempts < 3
                } else {
                    false
                }
                if (shouldAutoLogin) {
                    AppLog.d(LOG_TAG, "Starting autologin on startup", null)
                    // With the state already saved, auto login is skipped for this start, but the
                    // attempt has already been counted above.
                    if (supportFragmentManager.isStateSaved) {
                        AppLog.i(LOG_TAG, "Cannot show login dialog after saveInstanceState", null)
                    } else {
                        startLogin(true, true)
                    }
                }

                // Only a TabsFragment present at this point, such as one restored by
                // super.onCreate, gets the cast hook here.
                if (findTabsFragment() != null) {
                    findTabsFragment()?.onCastControllerRequested = ::showCastControllerMainFragment
                }

                val contextualInfoSource = externalContextualInfoSource
                androidx.work.LiveDataHelpers.observeOnce(contextualInfoSource.data, StaticListener(1))
                contextualInfoSource.refresh()

                // Show an in-app notification stored while the app was not running
                inAppNotificationManager
                // The preferences holder is static and filled on first use. A stored notification
                // is shown and then overwritten with an empty string, so it appears once; an empty
                // or missing value means nothing is waiting.
                if (NotificationPreferences.preferences == null) {
                    NotificationPreferences.preferences = getSharedPreferences("CMG_PREFS", 0)
                }
                val storedNotification = NotificationPreferences.preferences?.getString("CMG.IN_APP_NOTIFICATION", "")
                if (storedNotification != null && storedNotification != "") {
                    InAppNotificationPresenter.showInAppNotification(
                        this,
                        UiUtils.decodeInAppNotification(storedNotification),
                        true,
                        null,
                    )
                    if (NotificationPreferences.preferences == null) {
                        NotificationPreferences.preferences = getSharedPreferences("CMG_PREFS", 0)
                    }
                    NotificationPreferences.preferences
                        ?.edit()
                        ?.putString("CMG.IN_APP_NOTIFICATION", "")
                        ?.apply()
                }

                appStateRepository.state.observe(this, LambdaObserver(12, MainActivityHandler(this, 7)))
                playerViewModel.playableLives.observe(this, LambdaObserver(12, StaticListener(2)))
                return
            }
        }
        // Reached only when one of the two required views is missing from the inflated layout.
        val resourceName = view.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Undoes the two registrations from onCreate that the lifecycle does not undo: the forever
     * observer and the network callback. An unregister failure is only logged.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressObserver?.let { playerViewModel.playProgressLiveData.removeObserver(it) }
        progressObserver = null
        try {
            (networkMonitor as NetworkMonitorImpl).unregister()
        } catch (e: Exception) {
            AppLog.v(LOG_TAG, "Cannot unregister network callback:", e)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntentLink(intent)
    }

    override fun onPause() {
        super.onPause()
        AppLog.d(LOG_TAG, "App has been paused.", null)
        // The flag is process-wide and is set back to false in onResume.
        AppVisibility.isPaused = true
    }

    /**
     * The delegate's listener gets the first grant result, or -1 when there is none, and the
     * dispatcher then gets the full arrays. On API 33 and above, any result that includes the
     * notification permission stores the asked flag, so onCreate stops requesting it. A non-zero
     * result shows the explanation dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        AppLog.d(
            LOG_TAG,
            "onRequestPermissionResult: requestCode $requestCode, permissions ${permissions.toList()}, " +
                "grantResults ${grantResults.toList()}",
            null,
        )
        delegate.permissionResultListener?.invoke(requestCode, grantResults.firstOrNull() ?: -1)
        permissionDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (Build.VERSION.SDK_INT >= 33) {
            val notificationPermission = permissions.firstOrNull { it == "android.permission.POST_NOTIFICATIONS" }
            if (notificationPermission != null) {
                val preferences = getPreferences(0)
                if (preferences != null) {
                    val editor = preferences.edit()
                    editor.putBoolean(getString(2131952340), true)
                    editor.apply()
                }
                val index = permissions.indexOf("android.permission.POST_NOTIFICATIONS")
                if (grantResults[index] != 0) {
                    NotificationPermissionDialogFragment().show(supportFragmentManager, "POST_NOTIFICATIONS_DIALOG")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A dialog that the delegate left open is dismissed each time the activity comes back.
        delegate.dialog?.dismiss()
        // Every resume counts, not only cold starts, so returning from PlayerActivity also adds
        // one. For example, a stored 4 becomes 5, which is written to the preference and posted to
        // launchCount.
        val counter = launchCounter as LaunchCounterImpl
        val launchCount = (counter.launchCount.value ?: 0) + 1
        counter.countPreference.set(launchCount)
        counter.launchCount.postValue(launchCount)
        AppLog.d(LOG_TAG, "App has been resumed.", null)
        AppVisibility.isPaused = false
        // Deferred work runs once, now that the activity can show screens again.
        val pending = ArrayList(deferredActions)
        deferredActions.clear()
        pending.forEach { it() }
    }

    override fun onStart() {
        super.onStart()
        val intent = intent
        // The show_toast extra is one-shot: it is removed after the toast, so a later onStart with
        // the same intent shows nothing.
        if (intent != null && intent.getBooleanExtra("show_toast", false)) {
            val root = binding.root as FrameLayout
            UiUtils.showToast(root, this)
            getIntent().removeExtra("show_toast")
        }
    }

    /**
     * A null error is ignored; any other error goes to the error presenter.
     */
    override fun handleError(error: Throwable?) {
        if (error != null) {
            errorPresenter.handleError(error)
        }
    }

    /** The screens' error reports (ErrorReporter) go the same way as handleError. */
    override fun onError(error: Throwable?) = handleError(error)

    /**
     * Tracking data is set before play is requested; the result, success or failure, goes through
     * PlayItemResolver kind 3.
     */
    override fun showLive(live: ProductDigest) {
        playerViewModel.updateTrackingData(live)
        playerViewModel.playItemRepository.play(live, false, object : app.functions.ResultCallback {
            // the live's play steps (PlayItemResolver kind 3: live, access, then the DAI consent) end in handlePlayItemResult
            override fun invoke(result: Result<*>) { PlayItemResolver(this@MainActivity, live, null, 3)(result) }
        })
    }

    /**
     * Opens an EPG item without a start callback, without playing from the start, and not as a
     * reminder.
     */
    override fun showEpg(epg: ProductDigest) = resolveEpg(epg, false, null, false)
}
