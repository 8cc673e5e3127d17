/*
 * Turns a numeric kind and a target object into one UI, logging or network action, so one Runnable
 * class can be posted for many different jobs. run switches on kind, casts target to the type that
 * branch expects, and calls into it. Each branch touches only its target, with two exceptions.
 * Kind 7 also writes the shared DeviceConfig.isKidsMode flag. Kind 22 either posts a new
 * ReminderCallback to MainThread or asks its runner to schedule another check. Kind 15 reaches the
 * live overlay's views through the private property aliases at the end of the file.
 */
package app.dispatch4

import android.content.Intent
import android.transition.Slide
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.core.view.WindowCompat
import app.cache.holder.DeviceConfig
import app.connectivity.ScheduledJobRunner
import androidx.core.content.ContextCompat as ColorCompat
import app.threading.MainThread
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.auth.InitialCallManager
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.PlaybackErrorHandler
import com.belmenix.playnow.ui.RestartActivity
import app.connectivity.PendingActionsTask as ReminderCallback
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseDialogFragment
import com.belmenix.playnow.ui.player.PlayerActivity
import com.belmenix.playnow.ui.player.overlay.live.LivePlayerOverlayController as LiveOverlayController
import com.belmenix.playnow.ui.video.rental.playkino.CrossFader
import java.net.InetSocketAddress
import java.net.Socket
import org.threeten.bp.Duration
import com.belmenix.playnow.api.auth.InitialCallManager.Companion.RetryInitialGetSubscriber

/**
 * Runs one action chosen by kind. The target must be the type that kind's branch casts to, or the
 * cast throws ClassCastException. A kind without a branch here does nothing.
 */
class DispatchRunnable(val kind: Int, val target: Any) : Runnable {
    /**
     * Returns nothing. Kind 22 catches exceptions only inside its connect block, so any exception
     * from the other branches, including a failed cast, propagates to the caller of run.
     */
    override fun run() {
        when (kind) {
            1 -> (target as CollapsingToolbarLayout).requestLayout()
            6 -> RetryInitialGetSubscriber.retryInitialGetSubscriber(target as InitialCallManager)
            7 -> MainActivity.Companion.let { _ ->
                val mainActivity = target as MainActivity
                // When the tabs state is not ready, nothing changes: neither the theme nor
                // DeviceConfig.isKidsMode.
                if (mainActivity.tabsState.ready) {
                    if (mainActivity.tabsState.kidsMode) {

                        // The kids branch switches four things together: the global kids flag, the
                        // theme, the window background and the navigation bar colour. It also
                        // turns on light-appearance navigation bar icons.
                        AppLogger.d("acme.MainActivity", "Set app theme to Kids Theme", null)
                        DeviceConfig.isKidsMode = true
                        mainActivity.setTheme(2132017539)
                        mainActivity.window?.setBackgroundDrawableResource(2131231548)
                        mainActivity.window?.navigationBarColor = ColorCompat.getColor(mainActivity, 2131100606)
                        val window = mainActivity.window
                        val controller = WindowCompat.getInsetsController(window, window.decorView)
                        controller.isAppearanceLightNavigationBars = true

                        // The tabs fragment is told the same mode. If findTabsFragment returns
                        // null, only the window is restyled.
                        mainActivity.findTabsFragment()?.applyNavigationTheme(true)
                    } else {
                        // Mirrors the kids branch with the other theme and colour resources, and
                        // with light navigation bar appearance turned off.
                        AppLogger.d("acme.MainActivity", "Set app theme to Normal Theme", null)
                        DeviceConfig.isKidsMode = false
                        mainActivity.setTheme(2132017170)
                        mainActivity.window?.setBackgroundDrawableResource(2131099680)
                        mainActivity.window?.navigationBarColor = ColorCompat.getColor(mainActivity, 2131100533)
                        val window = mainActivity.window
                        val controller = WindowCompat.getInsetsController(window, window.decorView)
                        controller.isAppearanceLightNavigationBars = false

                        mainActivity.findTabsFragment()?.applyNavigationTheme(false)
                    }
                }
            }

            8 -> (target as PlaybackErrorHandler).logDeviceCodecs()
            9 -> RestartActivity.Companion.let { _ ->
                val context = MainActivity::class.java.let { clss ->
                    val ctx = target as RestartActivity
                    Intent(ctx, clss).apply {
                        // Extras are copied only when the restart intent carries some, so
                        // MainActivity receives the arguments RestartActivity was started with.
                        if (ctx.intent?.extras != null)
                            putExtras(ctx.intent.extras!!)
                    }
                }
                AppLogger.log("acme.RestartActivity", "Starting MainActivity", null)
                (target as RestartActivity).startActivity(context)
            }

            13 -> ProductPurchaseDialogFragment.Companion.let { _ ->
                val fragment = target as ProductPurchaseDialogFragment
                // Glide requests are bound to the fragment through Glide.with(fragment).
                val requests: com.bumptech.glide.RequestManager = com.bumptech.glide.Glide.with(fragment)
                // The image is sized to the icon's width and height as they are at the moment run
                // executes. If productDigest or its billboards are null, null is passed to load.
                // binding must be non-null here, or !! throws NullPointerException.
                val r: com.bumptech.glide.RequestBuilder<*> = requests.load(fragment.productDigest?.billboards?.let {
                    it.getBestGenericImage()?.forSize(
                        (fragment.binding!!.icon as ImageView).width,
                        (fragment.binding!!.icon as ImageView).height
                    )
                })
                r.into(fragment.binding!!.icon as ImageView)
            }

            14 -> PlayerActivity.Companion.let { _ ->
                (target as PlayerActivity).hideOverlay()
            }

            15 -> (target as LiveOverlayController).let { v ->
                v.infoPanel.visibility = View.GONE
                v.headerPanel.visibility = View.GONE
                // A footer that is already INVISIBLE stays INVISIBLE; any other state becomes
                // GONE.
                if (v.footerPanel.visibility != View.INVISIBLE)
                    v.footerPanel.visibility = View.GONE
                // The transition has to begin before slidingPanel becomes visible. Only then is
                // the visibility change animated, as a 200 ms slide from the bottom limited to
                // that one panel.
                TransitionManager.beginDelayedTransition(
                    v.rootLayout, Slide(Gravity.BOTTOM).apply {
                        duration = 200
                        addTarget(v.slidingPanel)
                    })
                v.slidingPanel.visibility = View.VISIBLE
                // detailsShown records that the sliding panel is now the one on screen.
                v.detailsShown = true
            }

            18 -> (target as CrossFader).showNext()
            22 -> (target as ScheduledJobRunner).let {
                val probe = it.hostConfig
                // Probe connectivity by opening a TCP connection on port 443.
                var socket: Socket? = null
                // connect waits at most 10000 ms. Any Throwable, including a timeout, becomes a
                // failed Result. The finally block closes the socket whether or not the connect
                // succeeded.
                val result: Result<Duration> = try {
                    socket = Socket()
                    val address = InetSocketAddress(probe.host, 443)
                    val start = System.nanoTime()
                    socket.connect(address, 10000)
                    val end = System.nanoTime()
                    // Example: a start of 1,000,000 ns and an end of 51,000,000 ns give a 50 ms
                    // Duration. Only success or failure is checked afterwards.
                    if (socket.isConnected) Result.success(Duration.ofNanos(end - start))
                    else Result.failure(RuntimeException("Timeout"))
                } catch (e: Throwable) {
                    Result.failure(e)
                } finally {
                    socket?.close()
                }
                if (result.isSuccess) {
                    AppLogger.d("acme.InternetAvailProvider", "Internet available. Notify and exit", null)
                    // On success, a ReminderCallback of kind 10 wrapping this runner is posted to
                    // the main thread, and no further check is scheduled here.
                    MainThread.post(ReminderCallback(10, it))
                } else {
                    AppLogger.d("acme.InternetAvailProvider", "No Internet available. Scheduling check after ${it.retryDelay}", null)
                    // On failure, the runner's own retryDelay is passed to scheduleCheck, which
                    // schedules another check.
                    it.scheduleCheck(it.retryDelay)
                }
            }

        }
    }

}

/** The best generic image of billboards whose lists may hold nulls. */
private fun Map<com.belmenix.playnow.api.v2.common.dto.Image.Label, List<com.belmenix.playnow.api.v2.common.dto.Image?>>.getBestGenericImage() =
    com.belmenix.playnow.api.v2.common.dto.getBestGenericImage(mapValues { it.value.filterNotNull() })

// Kind 15 undoes the live overlay's showOverlay: its bars and the container the panel slides in.
private val LiveOverlayController.headerPanel get() = bottomBar
/**
 * footerPanel reads topBar and headerPanel reads bottomBar. Kind 15 hides both bars through these
 * two names.
 */
private val LiveOverlayController.footerPanel get() = topBar
/**
 * rootLayout is controlsContainer, the view that kind 15 passes to beginDelayedTransition as the
 * scene root.
 */
private val LiveOverlayController.rootLayout get() = controlsContainer
