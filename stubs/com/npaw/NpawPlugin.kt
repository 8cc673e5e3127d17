// Stand-in for the NPAW analytics SDK's com.npaw.NpawPlugin (not served): the SDK entry point. An
// outside service: it holds the account, the plugin-wide analytics options and a Balancer, and
// builds VideoAdapters that log their requests instead of sending them.
package com.npaw

import android.app.Application
import com.npaw.analytics.video.VideoAdapter
import com.npaw.analytics.video.VideoOptions
import com.npaw.analytics.video.player.PlayerAdapter
import com.npaw.balancer.Balancer
import com.npaw.balancer.BalancerOptions
import com.npaw.balancer.NPAWBalancer
import com.npaw.core.options.AnalyticsOptions
import com.npaw.core.util.extensions.Log
import com.npaw.diagnostics.DiagnosticOptions
import com.npaw.shared.extensions.Log as SharedLog

class NpawPlugin private constructor(
    val application: Application,
    val accountCode: String,
    val analyticsOptions: AnalyticsOptions,
    val balancerOptions: BalancerOptions?,
    val diagnosticOptions: DiagnosticOptions
) : NPAWBalancer {

    override val balancer: Balancer = Balancer(balancerOptions)

    fun videoBuilder(): VideoBuilder = VideoBuilder()

    inner class VideoBuilder internal constructor() {
        private var options: VideoOptions = VideoOptions()
        private var playerAdapter: PlayerAdapter<*>? = null

        fun setOptions(options: VideoOptions?): VideoBuilder = apply { this.options = options ?: this.options }

        fun setPlayerAdapter(playerAdapter: PlayerAdapter<*>?): VideoBuilder = apply { this.playerAdapter = playerAdapter }

        /** Without a player adapter the video gets one bound to no player. */
        fun build(): VideoAdapter {
            SharedLog.core.debug("VideoAdapter built for account $accountCode")
            return VideoAdapter(analyticsOptions, options, playerAdapter ?: PlayerAdapter<Any>(null))
        }
    }

    class Builder(private val application: Application, private val accountCode: String) {
        private var analyticsOptions = AnalyticsOptions()
        private var balancerOptions: BalancerOptions? = null
        private var diagnosticOptions = DiagnosticOptions(true, true, true, 300000L)
        private var logLevel = Log.Level.ERROR

        fun setAnalyticsOptions(options: AnalyticsOptions?): Builder = apply {
            analyticsOptions = options ?: analyticsOptions
        }

        fun setBalancerOptions(options: BalancerOptions?): Builder = apply { balancerOptions = options }

        fun setDiagnosticOptions(options: DiagnosticOptions?): Builder = apply {
            diagnosticOptions = options ?: diagnosticOptions
        }

        fun setLogLevel(level: Log.Level?): Builder = apply { logLevel = level ?: logLevel }

        fun build(): NpawPlugin {
            Log.level = logLevel
            return NpawPlugin(application, accountCode, analyticsOptions, balancerOptions, diagnosticOptions)
        }
    }
}
