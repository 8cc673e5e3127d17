package events

/** Receives timed event messages. */
interface EventSink {
    fun onEventReceived(time: Long, message: String?)
}
