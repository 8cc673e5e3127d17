package com.belmenix.playnow.dependency

import analytics.AnalyticsCrashlyticsLogger
import com.google.android.gms.internal.measurement.j0_2
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.renderer.PlaybackProgress
import misc.SerialExecutor
import app.callbacks2.Renderer
import strings.StringSanitizer
import app.task.CallableTask
import java.util.concurrent.atomic.AtomicMarkableReference

/**
 * kind picks what this callback reports: 0 a subscriber, 1 a renderer, 2 a play item, and any
 * other value a playback state.
 */
class AnalyticsTracker(
    val analytics: AnalyticsCrashlyticsLogger,
    val kind: Int
) : (Any?) -> Unit {
    override operator fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val subscriber = value as Subscriber?
                val userId = subscriber?.id?.toString()
                val measurement = analytics.analyticsClient.measurement
                measurement.e(j0_2(measurement, userId, 0))
                val userInfo = analytics.crashReporter.core.controller.userInfo
                // A null id becomes an empty string and the id is capped at 1024 characters, so a
                // missing subscriber is compared as the empty id.
                val sanitizedId = StringSanitizer.truncate(1024, userId ?: "")
                @Suppress("UNCHECKED_CAST")
                val userIdReference = userInfo.userIdReference as AtomicMarkableReference<String?>
                // Only a changed user id marks the reference and schedules the background task.
                val changed = synchronized(userIdReference) {
                    // Reading the current id and setting the new one happen under one lock on the
                    // reference, so two calls cannot both see the old id here.
                    val current = userIdReference.reference
                    if (sanitizedId == current) {
                        false
                    } else {
                        userIdReference.set(sanitizedId, true)
                        true
                    }
                }
                if (changed) {
                    (userInfo.taskQueue as SerialExecutor).submit(CallableTask(7, userInfo))
                }
                analytics.setUserProperty("is_box_user", subscriber?.hasBoxSubscription()?.toString())
                // With no subscriber, subscriber_id falls back to an empty string, while
                // is_box_user is passed as null.
                analytics.setUserProperty("subscriber_id", subscriber?.id?.toString() ?: "")
            }
            1 -> {
                val renderer = value as Renderer?
                analytics.setUserProperty("renderer", renderer?.id)
            }
            2 -> {
                val item = value as PlayItem?
                analytics.setUserProperty("play_item_id", item?.id?.toString())
                analytics.setUserProperty("play_item_type", item?.type?.toString())
            }
            else -> {
                val state = value as PlaybackProgress.PlayState?
                analytics.setUserProperty("player_state", state?.name)
            }
        }
    }
}
