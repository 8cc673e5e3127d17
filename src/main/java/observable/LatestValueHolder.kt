package observable

import app.talvovex.LatestValueViewModel

/** The debounced live data that PacketLookupHandler (case 1) feeds: BubbleHideTask kind 17 applies a value still the latest. */
typealias LatestValueHolder = LatestValueViewModel

/** The value most recently received from the source. */
val LatestValueHolder.latestValue: Any? get() = latestData

/** Publishes [value] to the observers. */
fun LatestValueHolder.update(value: Any?) = setValue(value)
