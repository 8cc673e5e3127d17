/*
 * Keeps one shared UnifiedPlugin, which one of the initialize overloads creates and getInstance
 * returns until it is destroyed. A destroyed plugin counts as absent, so initialize can build a
 * new one after destroy() or after the plugin was destroyed some other way. The account-code
 * overloads also register activity lifecycle callbacks, at most once per process, and these call
 * destroy() when the last tracked activity finishes. The Builder overload does not register them.
 */
package com.npaw

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.npaw.analytics.core.options.AnalyticsOptions
import com.npaw.balancer.BalancerOptions
import com.npaw.diagnostics.DiagnosticOptions
import com.npaw.extensions.Log

object UnifiedPluginProvider {
    /**
     * Volatile so that a plugin written by one thread is seen by the unlocked first read in
     * getInstance on another thread.
     */
    @Volatile
    private var currentPlugin: UnifiedPlugin? = null
    /**
     * This flag is never reset, so after destroy() and a new initialize the first callbacks stay
     * active and no new ones are registered.
     */
    private var registeredLifecycle = false

    @JvmStatic
    fun getInstance(): UnifiedPlugin? {
        // takeIf turns a destroyed plugin into null, so callers never receive it. It stays in
        // currentPlugin until destroy() or initialize replaces it.
        var plugin = currentPlugin?.takeIf { !it.destroyed }
        if (plugin == null) {
            synchronized(this) {
                plugin = currentPlugin?.takeIf { !it.destroyed }
                if (plugin == null) {
                    Log.analytics.error("UnifiedPlugin has not been initialized. Please call initialize() before using it.")
                }
            }
        }
        return plugin
    }

    @JvmStatic
    fun destroy() {
        // Calls destroy only on a plugin that is not already destroyed, but clears the field in
        // both cases.
        getInstance()?.destroy()
        currentPlugin = null
    }

    @JvmStatic
    fun initialize(builder: UnifiedPlugin.Builder) {
        // For example, initialize, then destroy(), then initialize again builds a fresh plugin,
        // because getInstance returns null after destroy().
        if (getInstance() == null) {
            currentPlugin = builder.build()
        } else {
            Log.analytics.error("UnifiedPlugin has already been initialized. Please avoid initializing it multiple times.")
        }
    }

    @JvmStatic
    @JvmOverloads
    fun initialize(
        accountCode: String,
        activity: Activity,
        options: AnalyticsOptions? = null,
        balancerOptions: BalancerOptions? = null,
        diagnosticOptions: DiagnosticOptions? = null,
        logLevel: Log.Level? = null,
    ) {
        if (getInstance() == null) {
            // Passes the activity's Application, so the builder and the lifecycle callbacks get
            // the application rather than the activity.
            currentPlugin = buildUnifiedPlugin(accountCode, activity.application, options, balancerOptions, diagnosticOptions, logLevel)
        } else {
            Log.analytics.error("UnifiedPlugin has already been initialized. Please avoid initializing it multiple times.")
        }
    }


    @JvmStatic
    @JvmOverloads
    fun initialize(
        accountCode: String,
        application: Application,
        options: AnalyticsOptions? = null,
        balancerOptions: BalancerOptions? = null,
        diagnosticOptions: DiagnosticOptions? = null,
        logLevel: Log.Level? = null,
    ) {
        if (getInstance() == null) {
            currentPlugin = buildUnifiedPlugin(accountCode, application, options, balancerOptions, diagnosticOptions, logLevel)
        } else {
            Log.analytics.error("UnifiedPlugin has already been initialized. Please avoid initializing it multiple times.")
        }
    }

    private fun buildUnifiedPlugin(
        accountCode: String,
        application: Application,
        options: AnalyticsOptions? = null,
        balancerOptions: BalancerOptions? = null,
        diagnosticOptions: DiagnosticOptions? = null,
        logLevel: Log.Level? = null,
    ): UnifiedPlugin {
        // Setters run only for non-null arguments, so any omitted option keeps whatever the
        // Builder sets by default.
        val builder = UnifiedPlugin.Builder(application, accountCode)
        if (options != null) {
            builder.setAnalyticsOptions(options)
        }
        if (balancerOptions != null) {
            builder.setBalancerOptions(balancerOptions)
        }
        if (diagnosticOptions != null) {
            builder.setDiagnosticOptions(diagnosticOptions)
        }
        if (logLevel != null) {
            builder.setLogLevel(logLevel)
        }

        val unifiedPlugin = builder.build()
        // The callbacks are registered on the first application passed here and are not registered
        // again.
        registeringLifecyclesApplication(application)
        return unifiedPlugin
    }

    /**
     * Registers the lifecycle of the application to destroy the plugin when the most recently active activity is destroyed.
     */
    private fun registeringLifecyclesApplication(application: Application) {
        if (!registeredLifecycle) {
            registeredLifecycle = true
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                private var currentActivity: Activity? = null

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    currentActivity = activity
                }

                override fun onActivityStarted(activity: Activity) {
                    currentActivity = activity
                }

                override fun onActivityResumed(activity: Activity) {
                    currentActivity = activity
                }

                // Pausing, stopping and saving state leave currentActivity unchanged, so only the
                // later destroy of that same activity counts.
                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                    // Example: A opens B, and then A is destroyed. currentActivity is B, so
                    // nothing happens. When B is destroyed and is not being recreated for a
                    // rotation, the plugin is destroyed.
                    if (currentActivity == activity && !activity.isChangingConfigurations) {
                        destroy()
                    }
                }

                override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
                    currentActivity = activity
                }
            })
        }
    }
}
