/*
 * Builds a CoreAnalytics, a Balancer and an AppAnalytics from one account code, one set of options
 * and one shared OkHttpClient, and keeps the VideoAdapters it builds in a synchronized list.
 * Builder collects the settings and ignores null setters. VideoBuilder is an inner class that
 * reads the plugin's analyticsOptions and adapter list. On construction a background coroutine
 * waits out a report timeout and then calls report(), which asks the balancer and each tracked
 * video for a diagnostics report. destroy() tears down the balancer, then the videos, then the
 * core.
 */
package com.npaw

import android.app.Activity
import android.app.Application
import android.os.SystemClock
import com.npaw.analytics.app.AppAnalytics
import com.npaw.analytics.core.CoreAnalytics
import com.npaw.analytics.core.options.AnalyticsOptions
import com.npaw.analytics.core.params.Param
import com.npaw.analytics.video.VideoAdapter
import com.npaw.analytics.video.VideoOptions
import com.npaw.analytics.video.ads.AdAdapter
import com.npaw.analytics.video.base.BaseAdapter
import com.npaw.analytics.video.player.PlayerAdapter
import com.npaw.balancer.Balancer
import com.npaw.balancer.BalancerOptions
import com.npaw.diagnostics.DiagnosticOptions
import com.npaw.extensions.Log
import java.util.Collections
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

public open class UnifiedPlugin private constructor(
  @get:Param(key = "accountCode", priority = 10)
  public val accountCode: String,
  public val analyticsOptions: AnalyticsOptions,
  public val balancerOptions: BalancerOptions,
  public val diagnosticOptions: DiagnosticOptions,
  public val application: Application,
  logLevel: Log.Level = Log.Level.ERROR,
) {

  /**
   * Both core and balancer receive this single client, so their requests go through the same
   * instance.
   */
  private val httpClient: OkHttpClient = OkHttpClient()

  public val core: CoreAnalytics = CoreAnalytics(
    accountCode,
    httpClient,
    analyticsOptions,
    application.applicationContext
  )

  /**
   * Property initializers run in declaration order, so core already exists when it is handed to
   * the balancer here and read for its account code.
   */
  public val balancer: Balancer = Balancer(
    core.accountCode,
    balancerOptions,
    application.applicationContext,
    diagnosticOptions,
    httpClient,
    core
  )

  public val appAnalytics: AppAnalytics = AppAnalytics(core, analyticsOptions, application)

  /**
   * The wrapper synchronizes single calls only. Iterating the list needs a lock on the list
   * itself, which report() takes while copying it.
   */
  private val videoAdapters: MutableList<VideoAdapter> = Collections.synchronizedList(mutableListOf<VideoAdapter>())

  init {
    // Set diagnostic report trigger
    val handler = CoroutineExceptionHandler { _, e ->
      Log.diagnostics.error("❌ Failed to report diagnostics: $e")
    }
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + handler)
    // The options are read again on every pass, so a diagnosticTool timeout that arrives later in
    // the balancer's currentSettings replaces the builder's value. For example, with a 300000 ms
    // timeout the loop wakes once a second and exits after about 300 s. report() then runs once.
    // Exceptions go to the handler, and SupervisorJob keeps a failure from affecting other
    // children.
    scope.launch {
      val timeInit = SystemClock.elapsedRealtime()
      val diagnosticOptionsSupplier: () -> DiagnosticOptions = { balancer.currentSettings.diagnosticTool ?: diagnosticOptions }
      while (timeInit > (SystemClock.elapsedRealtime() - diagnosticOptionsSupplier().reportTriggerTimeoutMilliseconds))
        delay(1_000)
      report()
    }

    Log.setLevel(logLevel)
  }

  /**
   * Matches the same adapter, or two adapters that wrap the same non-null player. Two null players
   * never match.
   */
  private fun equalsOrPlayerEquals(a: BaseAdapter<*>, b: BaseAdapter<*>): Boolean {
    val equals = a == b
    val playerEquals = a.player != null && a.player == b.player
    return equals || playerEquals
  }

  /**
   * Checks each live video's player adapter before its ad adapter. It returns the first hit in
   * list order, or null if there is none.
   */
  private fun verifyAdapterAlreadyExistsNotDestroyed(baseAdapter: BaseAdapter<*>): BaseAdapter<*>? {
    return videoAdapters.mapNotNull {
      when {
        it.isDestroyed -> null
        equalsOrPlayerEquals(it.playerAdapter, baseAdapter) -> it.playerAdapter
        equalsOrPlayerEquals(it.adAdapter, baseAdapter) -> it.adAdapter
        else -> null
      }
    }.firstOrNull()
  }

  public fun clearDestroyedVideos() {
    videoAdapters.removeAll { it.isDestroyed }
  }

  public fun destroy() {
    Log.analytics.warn("UnifiedPlugin instance destroyed through destroy()")
    balancer.destroy()
    videoAdapters.forEach { it.destroy() }
    videoAdapters.clear()
    core.destroy()
    if (!destroyed) destroyed = true
  }

  public var destroyed: Boolean = false
    private set

  /**
   * The list is copied under its lock, so the reports run without holding it.
   */
  public fun report() {
    balancer.diagnostics.report()
    synchronized(videoAdapters) { videoAdapters.toList() }.forEach { it.diagnostics.report() }
  }

  public fun videoBuilder(): VideoBuilder = VideoBuilder()

  public class Builder(
    private val application: Application,
    private var accountCode: String
  ) {
    private var logLevel: Log.Level = Log.Level.ERROR
    private var diagnosticOptions: DiagnosticOptions = DiagnosticOptions(
      true, true, true, 300000L
    )
    private var analyticsOptions: AnalyticsOptions = AnalyticsOptions()
    private var balancerOptions: BalancerOptions = BalancerOptions()

    // Delegates to the primary constructor with the activity's Application.
    public constructor(activity: Activity, accountCode: String): this(
      activity.application, accountCode
    )

    public fun build(): UnifiedPlugin = UnifiedPlugin(
      accountCode,
      analyticsOptions,
      balancerOptions,
      diagnosticOptions,
      application,
      logLevel
    )
    public fun setAnalyticsOptions(options: AnalyticsOptions?): Builder {
      this.analyticsOptions = options ?: this.analyticsOptions
      return this
    }
    public fun setBalancerOptions(options: BalancerOptions?): Builder {
      this.balancerOptions = options ?: this.balancerOptions
      return this
    }
    public fun setDiagnosticOptions(options: DiagnosticOptions?): Builder {
      this.diagnosticOptions = options ?: this.diagnosticOptions
      return this
    }
    public fun setLogLevel(level: Log.Level?): Builder {
      this.logLevel = level ?: this.logLevel
      return this
    }
  }

  public inner class VideoBuilder {
    private var playerAdapter: PlayerAdapter<*>? = null
    private var adAdapter: AdAdapter<*>? = null
    private var identifier: String = "default"
    /**
     * Defaults to the plugin's analyticsOptions, which must therefore also be a VideoOptions.
     */
    private var options: VideoOptions = analyticsOptions
    public fun build(): VideoAdapter {
      // The lock on the plugin makes each build's check-and-add atomic against other builds.
      // First, any live video that already holds one of the supplied adapters, or its player, is
      // destroyed. Next, any live video with the same identifier is destroyed. Builds that never
      // set an identifier all use "default", so each replaces the previous one.
      synchronized(this@UnifiedPlugin) {
        // Playeradapter
        playerAdapter?.let { playeradapter ->
          verifyAdapterAlreadyExistsNotDestroyed(playeradapter)?.let {
            // Equality with the supplied adapter means the same instance was reused. Otherwise
            // only its player matched.
            val message =
              if (it == playerAdapter) "Duplicate PlayerAdapter instance detected. Instance already exists in an undestroyed VideoAdapter (${it.videoAdapter?.identifier})"
              else "Player instance in PlayerAdapter already exists in an undestroyed VideoAdapter (${it.videoAdapter?.identifier})"
            Log.analytics.warn("$message. Destroying previous VideoAdapter instance.")
            // If the matched adapter has no videoAdapter, only the warning is logged.
            it.videoAdapter?.destroy()
          }
        }

        // AdAdapter
        adAdapter?.let { adadapter ->
          verifyAdapterAlreadyExistsNotDestroyed(adadapter)?.let {
            val message =
              if (it == adAdapter) "Duplicate AdAdapter instance detected. Instance already exists in an undestroyed VideoAdapter (${it.videoAdapter?.identifier})"
              else "Player instance in AdAdapter already exists in an undestroyed VideoAdapter (${it.videoAdapter?.identifier})"
            Log.analytics.warn("$message. Destroying previous VideoAdapter instance.")
            it.videoAdapter?.destroy()
          }
        }

        // Identifier
        videoAdapters.firstOrNull { it.identifier == identifier && !it.isDestroyed }
            ?.let {
              Log.analytics.warn("Duplicate VideoAdapter identifier detected. Destroying previous VideoAdapter instance.")
              it.destroy()
            }

        // An adapter that was not supplied becomes a placeholder with null arguments, which is
        // flagged so diagnostics skip it.
        val videoAdapter = VideoAdapter(
            this@UnifiedPlugin,
            options,
            identifier,
            playerAdapter ?: PlayerAdapter<Any>(null, null).apply { ignoreInDiagnostics = true },
            adAdapter ?: AdAdapter<Any>(null).apply { ignoreInDiagnostics = true }
          )

        // Pruning runs after the destroys above, so any video replaced by this build leaves the
        // list before the new one is added.
        clearDestroyedVideos()
        videoAdapters.add(videoAdapter)
        return videoAdapter
      }
    }
    public fun setPlayerAdapter(playerAdapter: PlayerAdapter<*>?): VideoBuilder {
      this.playerAdapter = playerAdapter
      return this
    }
    public fun setAdAdapter(adAdapter: AdAdapter<*>?): VideoBuilder {
      this.adAdapter = adAdapter
      return this
    }
    /**
     * Null keeps the current identifier, so it cannot be cleared back to empty.
     */
    public fun setIdentifier(identifier: String?): VideoBuilder {
      this.identifier = identifier ?: this.identifier
      return this
    }
    public fun setOptions(options: VideoOptions?): VideoBuilder {
      this.options = options ?: this.options
      return this
    }
  }

}
