/*
 * Routes observed values into MainActivity: each instance is bound to one activity and one integer
 * kind, and invoke casts its argument to the type that kind expects, then updates the activity's
 * dialogs, player, tabs state or services. An argument of another type throws ClassCastException
 * at the cast. Kind 5 hands its result to a DeferredTask2 on the main thread. Kind 6 stops
 * InternetPollingService and, on success, queues MainActivityTask kind 2. Every kind above 8 is
 * treated as a subscriber update.
 */
package com.belmenix.playnow.ui

import android.content.Intent
import app.dispatch3.DeferredTask2
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLog
import com.belmenix.playnow.InternetPollingService
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.crashreporting.MaintenanceInProgressException
import com.belmenix.playnow.ui.cast.CastControllerFragment
import com.belmenix.playnow.ui.player.PlayerViewModel.RendererType
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tenant.TenantDefaultDialogFragment
import com.belmenix.playnow.ui.update.UpdateAppState
import connectivity.ConnectivityState
import maintenance.MaintenanceDialogFragment
import com.belmenix.common.util.concurrent.runOnMainThread
import kotlin.Pair
import kotlin.Result

/**
 * Observer callbacks of [MainActivity]; [kind] selects which value is handled.
 */
class MainActivityHandler(
    val activity: MainActivity,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> {
                val state = p0 as ConnectivityState
                if (state.isConnected) {
                    // The connection is back: the error shown for its loss is closed.
                    activity.delegate.dialog?.dismiss()
                }
            }

            1 -> {
                val value = p0 as Boolean?
                activity.playerOverlay.enabled = value == true
                // A null value disables the overlay like false, but only an explicit false resumes
                // playback, and only while it reports PLAYING.
                if (activity.playerViewModel.playProgressLiveData.value == PlaybackProgress.PlayState.PLAYING && value == false) {
                    activity.playerViewModel.resume()
                }
                // The menu is refreshed after every value, whichever branch ran above.
                activity.menuUpdater.update()
            }

            2 -> {
                val maintenance = p0 as Boolean
                if (maintenance) {
                    // The exception is recorded on every true value, even when the dialog below is
                    // not shown.
                    activity.crashReporter.recordException(MaintenanceInProgressException())
                    val dialogFragment = MaintenanceDialogFragment()
                    // Showing a DialogFragment after state is saved would fail at commit, so the
                    // dialog is skipped and only logged.
                    if (activity.supportFragmentManager.isStateSaved) {
                        AppLog.logger.i(
                            "app.MainActivity",
                            "Cannot show update app dialog after saveInstanceState",
                            null
                        )
                    } else {
                        // Attached fragments are scanned so a repeated true value does not stack a
                        // second maintenance dialog.
                        if (activity.supportFragmentManager.fragments.any { it is MaintenanceDialogFragment }) {
                            AppLog.logger.i(
                                "app.MainActivity",
                                "Cannot show dialog, because is already visible",
                                null
                            )
                        } else {
                            dialogFragment.show(activity.supportFragmentManager, null)
                        }
                    }
                }
            }

            3 -> {
                // Any other renderer type, null included, pops the back stack only when the cast
                // controller is the current fragment.
                val type = p0 as RendererType?
                if (type != RendererType.CAST && activity.currentFragment() is CastControllerFragment) {
                    activity.supportFragmentManager.popBackStack()
                }
            }

            4 -> {
                // FORCE_UPDATE passes true to showUpdateAppDialog and ASK_UPDATE passes false;
                // null and every other state just log.
                val state = p0 as UpdateAppState?
                when (state) {
                    UpdateAppState.FORCE_UPDATE -> activity.showUpdateAppDialog(true)
                    UpdateAppState.ASK_UPDATE -> activity.showUpdateAppDialog(false)
                    else -> AppLog.logger.d(
                        "app.MainActivity",
                        "App current version doesn't need any update.",
                        null
                    )
                }
            }

            5 -> {
                val result = p0 as Result<*>
                // The result is forwarded unchanged inside runOnMainThread, so the follow-up does
                // not run on the delivering thread.
                runOnMainThread { DeferredTask2(7, activity, result).invoke() }
            }

            6 -> {
                val result = p0 as Result<*>
                // The service is stopped before the result is inspected, so it stops on success
                // and failure alike.
                activity.stopService(Intent(activity, InternetPollingService::class.java))
                if (result.isFailure) {
                    // A failure is only recorded; no profile step is queued.
                    result.exceptionOrNull()?.let { activity.crashReporter.recordException(it) }
                } else {
                    // Success adds MainActivityTask kind 2 to deferredActions rather than running
                    // it here.
                    activity.deferredActions.add(MainActivityTask(activity, 2))
                }
            }

            7 -> {
                // Null means no error; errors are also dropped while errorDisplayState reports
                // them suppressed.
                val exception = p0 as DataSourceException?
                if (exception != null && !activity.errorDisplayState.value.errorsSuppressed) {
                    activity.errorPresenter.handleError(exception)
                }
            }

            8 -> {
                val type = p0 as IspType?
                AppLog.logger.d("app.MainActivity", "ISP: $type", null)
                // Stored as is, null included; PlayerProgressHandler kind 1 can later overwrite it
                // with IspType.ALL.
                activity.ispType = type
            }

            else -> {
                // The subscriber may be null; the steps below then see null tenant, msisdn and
                // active profile.
                val subscriber = p0 as Subscriber?
                subscriber?.tenant?.run {
                    // Only the prefix is compared, ignoring case, so a tenant such as "Default-x"
                    // also opens the dialog.
                    if (startsWith("default", ignoreCase = true)) {
                        // Same saved-state guard as the maintenance dialog, but without the
                        // duplicate check.
                        if (activity.supportFragmentManager.isStateSaved) {
                            AppLog.logger.i(
                                "app.MainActivity",
                                "Cannot show tenant default dialog after saveInstanceState",
                                null
                            )
                        } else {
                            TenantDefaultDialogFragment().show(activity.supportFragmentManager, null)
                        }
                    }
                }

                // Set on every value, with null user fields when no subscriber is given.
                activity.playerViewModel.npawHelper.apply {
                    setUsername(subscriber?.msisdn)
                    setUserType2(subscriber?.tenant)
                    setAppName(activity.getString(R.string.app_version))
                }

                // Before the first subscriber arrives, an earlier selected profile that is no longer
                // the active one is cleared from every tab and the main tab is selected (the same
                // profile keeps the tabs, so a link that opened this activity stays on its page).
                // The second value of each pair is kept.
                if (activity.tabsState.selectedProfile != null && !activity.subscriberLoaded &&
                    subscriber?.activeProfileId != activity.tabsState.selectedProfile?.id) {
                    val tabsState = activity.tabsState
                    tabsState.selectedProfile = null
                    tabsState.mainTabProfile = Pair(null, tabsState.mainTabProfile.second)
                    tabsState.tvTabProfile = Pair(null, tabsState.tvTabProfile.second)
                    tabsState.videoTabProfile = Pair(null, tabsState.videoTabProfile.second)
                    tabsState.searchTabProfile = Pair(null, tabsState.searchTabProfile.second)

                    activity.findTabsFragment()?.run {
                        tabNavigator.select(Tab.MAIN)
                    }
                }

                // Set after the reset check, so only the first subscriber value can trigger that
                // reset.
                activity.subscriberLoaded = true
                activity.tabsState.isLoaded = true

                val tabsState = activity.tabsState
                // The active profile is found by id in the profile list; a null subscriber,
                // missing list or no match gives null.
                val currentProfileForKids = subscriber?.let { s ->
                    s.profiles?.find { it.id == s.activeProfileId }
                }?.forKids
                // Equal flags change nothing, e.g. null against null. When they differ,
                // profileModeChanged records whether kids mode flipped and selectedProfile is
                // replaced.
                if (currentProfileForKids != tabsState.selectedProfile?.forKids) {
                    if (subscriber?.let { s ->
                            s.profiles?.find { it.id == s.activeProfileId }
                        }?.forKids == true) {
                        if (tabsState.selectedProfile?.forKids == true) {
                            tabsState.profileModeChanged = false
                        } else {
                            tabsState.profileModeChanged = true
                            tabsState.kidsMode = true
                            // The orientation lock is rerun on the UI thread in both switch
                            // directions.
                            activity.runOnUiThread(activity::lockPortraitOnPhone)
                        }
                    } else {
                        // Reached when the flags differ only as false against null, e.g. an adult
                        // profile with none selected before; this is not a mode switch.
                        if (tabsState.selectedProfile?.forKids != true) {
                            tabsState.profileModeChanged = false
                        } else {
                            tabsState.profileModeChanged = true
                            tabsState.kidsMode = false
                            activity.runOnUiThread(activity::lockPortraitOnPhone)
                        }
                    }

                    // Replaced only when the kids flag differed; otherwise the earlier profile
                    // object stays.
                    tabsState.selectedProfile = subscriber?.let { s ->
                        s.profiles?.find { it.id == s.activeProfileId }
                    }
                }
            }
        }
    }
}
