package com.belmenix.playnow.ui.player.overlay.description

import app.functions.ResultCallback
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.multi.MiscUtils
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseDialogFragment
import com.belmenix.playnow.ui.tabs.TabsFragment

class TvodActionCallback(
    val payload: ProductDigest,
    val fragment: LivePlayerDescriptionFragment,
    val kind: Int
) : () -> Unit {

    /**
     * Fixes the kind to 1, the play action.
     */
    constructor(fragment: LivePlayerDescriptionFragment, tvod: Tvod) : this(tvod, fragment, 1)

    override fun invoke() {
        when (kind) {
            0 -> {
                val tvod = payload as Tvod
                // `createForDigest` may return null, in which case no dialog is shown; the dialog
                // gets a `DescriptionFragmentAction` with code 10 as its action.
                ProductPurchaseDialogFragment.createForDigest(
                    tvod,
                    DescriptionFragmentAction(fragment, 10)
                )
                    ?.show(fragment.childFragmentManager, null)
            }
            1 -> {
                val tvod = payload as Tvod
                // Tracking data is updated before playback is requested.
                fragment.playerViewModel.updateTrackingData(tvod)
                fragment.playerViewModel.playItemResolver.play(
                    tvod,
                    false,
                    ResultCallback(EpgDetailsCallback(fragment, tvod, 0))
                )
            }
            else -> {
                val epg = payload as ComplexEpg
                val urlApp = epg.urlApp
                val appUri = epg.urlApp?.let { Uri.parse(it) }

                if (urlApp?.startsWith("play://tvod") == true) {
                    AppLogger.info("app.PlayerDescriptionFragment", "UrlApp starts with play://tvod. Navigate to rental categories", null)
                    appUri?.let { uri ->
                        val tabsFragment = MiscUtils.fragmentHierarchy(fragment)
                            .filter { it is TabsFragment }
                            .firstOrNull() as TabsFragment?
                        tabsFragment?.handleDeepLink(uri, false)
                    }
                } else {
                    val activity = fragment.activity
                    // Without an activity or a URI, no intent can be started, so the action ends
                    // here.
                    if (activity == null || appUri == null) {
                        return
                    }
                    // The title fills the "not installed" toast, and it falls back to an empty
                    // string when there is no current digest.
                    val title = fragment.playerViewModel.currentSpecLiveDigestLiveData.value?.title ?: ""
                    AppLogger.info("app.SpecialChannelHandler", "Handle epg app url: $appUri", null)

                    // Without a `packageId` query parameter there is no target app, so the action
                    // ends silently.
                    val packageName = appUri.getQueryParameter("packageId") ?: return

                    val deeplinkUrl = appUri.getQueryParameter("deeplink")
                    // A parse failure leaves the deeplink null, which later falls back to
                    // launching the app itself.
                    val deeplinkUri = try {
                        Uri.parse(deeplinkUrl)
                    } catch (ex: Exception) {
                        AppLogger.info("app.SpecialChannelHandler", "Handle epg app url. Failed to parse deeplink. Cause: $ex", null)
                        null
                    }

                    //try to find out if application with proper id is installed
                    val packageFound = activity.packageManager.getInstalledApplications(0).any { it.packageName == packageName }

                    if (!packageFound) {

                        //package not found
                        AppLogger.info("app.SpecialChannelHandler", "No package found to handle epg app url.", null)

                        Toast.makeText(
                            activity,
                            activity.resources.getString(R.string.special_channel_not_installed, title),
                            Toast.LENGTH_SHORT
                        ).show()

                        // The store intent is pinned to the Play Store package, and a missing
                        // store is only logged.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse("market://details?id=$packageName")
                                `package` = "com.android.vending"
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                            }
                            activity.startActivity(intent)
                        } catch (ex: ActivityNotFoundException) {
                            AppLogger.warn("app.SpecialChannelHandler", "Cannot open Google Play store - does not exist on this device", null)
                        }
                    } else {
                        //try to open epg deeplink on special channel apk
                        if (deeplinkUri != null) {
                            // The intent is restricted to the target package, so only that app can
                            // handle the deeplink; the return prevents a second launch through the
                            // fallback below.
                            Intent(Intent.ACTION_VIEW).apply {
                                data = deeplinkUri
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                                `package` = packageName
                            }.also { intent ->
                                try {
                                    activity.startActivity(intent)
                                } catch (ex: ActivityNotFoundException) {
                                    AppLogger.warn("app.SpecialChannelHandler", "No activity found to handle intent: $intent", null)
                                }
                            }
                            return
                        }

                        //if cannot parse deeplink from epg intent try to open application
                        val packageManager = activity.packageManager
                        // The TV (leanback) launcher intent is preferred, with the regular
                        // launcher intent as the fallback.
                        val launchIntent = packageManager.getLeanbackLaunchIntentForPackage(packageName)
                            ?: packageManager.getLaunchIntentForPackage(packageName)
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                            activity.startActivity(launchIntent)
                        } else {
                            // An installed app with neither launcher intent is only logged; the
                            // user sees nothing.
                            AppLogger.info("app.SpecialChannelHandler", "Handle epg app url. Found no launching intent for package: $packageName", null)
                        }
                    }
                }
            }
        }
    }
}
