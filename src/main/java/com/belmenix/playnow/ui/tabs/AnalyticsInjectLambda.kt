package com.belmenix.playnow.ui.tabs

import analytics.AnalyticsCrashlyticsLogger as AnalyticsLogger
import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope

/** Resolves the analytics logger from the Koin scope of the given component. */
class AnalyticsInjectLambda(private val fragment: ComponentCallbacks) : Lambda<AnalyticsLogger>(0),
	() -> AnalyticsLogger {
	/**
	 * Nothing is cached here, so every call repeats the lookup in the component's scope.
	 */
	override fun invoke(): AnalyticsLogger = fragment.getKoinScope().get(AnalyticsLogger::class, null, null)
}
