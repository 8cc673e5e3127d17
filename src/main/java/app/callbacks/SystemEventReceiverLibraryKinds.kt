/*
 * Reacts to system broadcasts by kind: each kind casts the mutable payload to its own owner and
 * forwards the event, from starting a messaging sync to reporting a network type or audio
 * capabilities. Only kind 1 changes the receiver's own state: register() subscribes it to
 * connectivity changes, and the first broadcast seen while connected starts the sync, unregisters
 * the receiver and clears the payload. Kind 6 derives a numeric network type from
 * ConnectivityManager and hands it to a NetworkTypeObserver.
 */
package app.callbacks

import analytics.DeferredTask
import analytics.Flags
import analytics.MeasurementService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import android.util.Log
import android.view.KeyEvent
import audio.CapabilitiesResolver
import audio.RoutedDevice
import com.google.android.gms.internal.measurement.A1_2
import com.google.android.gms.internal.measurement.P3_2
import com.google.firebase.messaging.FirebaseMessaging
import messaging.SyncTask
import app.network2.TelephonyDisplayInfoListener
import app.callbacks2.PlaybackControl
import player.AudioAttributes
import receivers.IntentHandler
import util.NetworkTypeObserver
import util.Util

/**
 * Library receivers (Firebase Messaging connectivity sync, appcompat, media3 session and network type,
 * media router, measurement, audio capabilities) that the shrinker merged into
 * [SystemEventReceiver]: no file of the built app registers these kinds, and they read
 * library-private members, so this file stays out of the build.
 */
class SystemEventReceiverLibraryKinds(
	val kind: Int,
	var payload: Any?,
) : BroadcastReceiver() {

	/**
	 * Needs kind 1 and a SyncTask payload; the receiver stays registered on the messaging instance
	 * until onReceive sees a connected device and unregisters it.
	 */
	fun register() {
		if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
			Log.d("FirebaseMessaging", "Connectivity change received registered")
		}
		val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
		((payload as SyncTask).messaging as FirebaseMessaging).b.registerReceiver(this, filter)
	}

	override fun onReceive(context: Context, intent: Intent?) {
		when (kind) {
			1 -> {
				// The sync starts only once connected; clearing the payload afterwards makes any
				// broadcast still queued skip this branch through the null check.
				val task = payload as SyncTask?

				if (task != null && task.isDeviceConnected()) {
					if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
						Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.")
					}

					FirebaseMessaging.b(payload as SyncTask, 0L)

					((payload as SyncTask).messaging as FirebaseMessaging).b.unregisterReceiver(this)
					payload = null
				}
			}
			2 ->

				(payload as IntentHandler).handle(intent)
			3 -> {

				(payload as androidx.appcompat.app.w_2).k()
			}
			4 -> {

				// Only media-button broadcasts that carry a key event reach the session's media
				// button dispatch; anything else returns quietly.
				if (false == Util.areEqual(intent!!.action, "android.intent.action.MEDIA_BUTTON")) return

				val data = intent.data
				if (false == Util.areEqual(data, data)) return

				val keyEvent = intent.getParcelableExtra<KeyEvent>("android.intent.extra.KEY_EVENT")
				if (null != keyEvent) {
					((payload as androidx.media3.session.K_2).k.b.c as android.support.v4.media.session.g)
						.a
						.dispatchMediaButtonEvent(keyEvent)
				}
			}
			5 -> {

				if ("android.intent.action.SCREEN_OFF" == intent!!.action) {
					(payload as androidx.mediarouter.app.MediaRouteChooserDialog).dismiss()
				}
			}
			6 -> {

				// No connectivity service or a SecurityException gives 0, no active or unconnected
				// network gives 1, Wi-Fi gives 2, and mobile maps by subtype, e.g. subtype 13
				// gives 5 and subtype 20 gives 9 only from API 29, else 0.
				val networkType = run g2@{
					val systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
						?: return@g2 0

					val activeNetworkInfo: NetworkInfo? = try {
						systemService.activeNetworkInfo
					} catch (e: SecurityException) {
						return@g2 0
					}

					if (null == activeNetworkInfo || false == activeNetworkInfo.isConnected) {
						return@g2 1
					}

					when (activeNetworkInfo.type) {
						/* TYPE_WIFI */
						1 -> 2
						/* TYPE_MOBILE, TYPE_MOBILE_DUN, TYPE_MOBILE_HIPRI */
						0, 4, 5 -> when (activeNetworkInfo.subtype) {
							1, 2 -> 3
							3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
							13 -> 5
							18 -> 2
							20 -> if (Util.SDK_INT >= 29) 9 else 0
							else -> 6
						}
						/* TYPE_WIMAX */
						6 -> 5
						/* TYPE_ETHERNET */
						9 -> 7
						else -> 8
					}
				}

				val observer = payload as NetworkTypeObserver?

				if (Util.SDK_INT >= 31 && 5 == networkType) {
					// Registering a display info listener refines the reported network type.
					try {
						val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
						val listener = TelephonyDisplayInfoListener(observer)
						telephonyManager.registerTelephonyCallback(context.mainExecutor, listener)
						telephonyManager.unregisterTelephonyCallback(listener)
					} catch (e: RuntimeException) {
						// When the telephony callback cannot be registered, the coarse type 5 is
						// reported to the observer unchanged.
						NetworkTypeObserver.updateNetworkType(5, observer)
					}
				} else {
					NetworkTypeObserver.updateNetworkType(networkType, observer)
				}
			}
			7 -> {
				val service = payload as MeasurementService

				// A null intent, a null action or any other action than the triggers one only logs
				// a warning; the triggers action posts a DeferredTask owned by the service, and
				// only while the trigger URI flag is enabled.
				if (intent == null) {
					val logger = service.logger
					MeasurementService.checkInitialized(logger)
					logger.warningLog.log("App receiver called with null intent")
				} else {
					val action = intent.action
					if (action == null) {
						val logger = service.logger
						MeasurementService.checkInitialized(logger)
						logger.warningLog.log("App receiver called with null action")
					} else if (action != "com.google.android.gms.measurement.TRIGGERS_AVAILABLE") {
						val logger = service.logger
						MeasurementService.checkInitialized(logger)
						logger.warningLog.log("App receiver called with unknown action")
					} else {
						P3_2.a()
						if (service.config.isEnabled(null, Flags.triggerUriFlag)) {
							val logger = service.logger
							MeasurementService.checkInitialized(logger)
							logger.verboseLog.log("App receiver notified triggers are available")

							val scheduler = service.scheduler
							MeasurementService.checkInitialized(scheduler)
							val task = DeferredTask(2)
							task.owner = service
							scheduler.post(task)
						}
					}
				}
			}
			else ->

				if (false == isInitialStickyBroadcast) {
					// Reached only for broadcasts other than the sticky one replayed at
					// registration, so only later changes resolve capabilities from the intent and
					// the listener's stored attributes and device.
					val listener = payload as A1_2
					listener.a(
						CapabilitiesResolver.fromIntent(
							context,
							intent,
							listener.j as AudioAttributes?,
							listener.i as RoutedDevice?,
						)
					)
				}
		}
	}
}
