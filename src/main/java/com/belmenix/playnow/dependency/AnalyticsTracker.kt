/*
 * Pushes one piece of app state into analytics and crash reporting. The kind given to the
 * constructor picks which cast is made and which user properties are written, so one class serves
 * as the listener for the subscriber, the renderer, the play item and the player state. Each
 * branch casts the value to a nullable type, so null is passed on as a null or empty value. A
 * value of any other type throws ClassCastException.
 */
package com.belmenix.playnow.dependency

import analytics.AnalyticsCrashlyticsLogger
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.renderer.PlaybackProgress
import app.callbacks2.Renderer

class AnalyticsTracker(
    val analytics: AnalyticsCrashlyticsLogger,
    val kind: Int
) : (Any?) -> Unit {
    override operator fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val subscriber = value as Subscriber?
                val userId = subscriber?.id?.toString()
                analytics.firebaseAnalytics.setUserId(userId)
                // A null id is recorded in the crash reports as the empty id.
                analytics.firebaseCrashlytics.setUserId(userId ?: "")
                analytics.setUserProperty("is_box_user", subscriber?.hasBoxSubscription()?.toString())
                // Unlike is_box_user, this property gets the empty string instead of null when
                // there is no subscriber or id.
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
