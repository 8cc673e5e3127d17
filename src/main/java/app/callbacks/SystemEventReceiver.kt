/*
 * Dispatches broadcasts by the integer kind: kind 0 passes each broadcast to a ServiceController
 * payload, and kind 8 pauses a PlaybackControl payload when audio becomes noisy. The no-argument
 * constructor sets kind 1, which no branch handles.
 */
package app.callbacks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.callbacks2.PlaybackControl

class SystemEventReceiver(

	kind: Int,
	payload: Any?,
) : BroadcastReceiver() {

	val kind: Int

	var payload: Any?

	constructor() : this(
		kind = 1,
		payload = null,
	)

	init {
		this.kind = kind
		this.payload = payload
	}

	constructor(kind: Int, payload: Any?, z: Boolean) : this(
		kind = kind,
		payload = payload,
	)

	override fun onReceive(context: Context, intent: Intent?) {
		when (kind) {

			0 ->

				(payload as ServiceController).handleBroadcast()
			8 -> {

				// A null intent throws here, and any other action is ignored.
				if (intent!!.action == "android.media.AUDIO_BECOMING_NOISY") {
					(payload as PlaybackControl).pause()
				}
			}
		}
	}
}
