// Stand-in for com.google.firebase.sessions.EventType (firebase-sessions, not served): the kind
// of a session event.
package com.google.firebase.sessions

enum class EventType(val number: Int) {
    EVENT_TYPE_UNKNOWN(0),
    SESSION_START(1)
}
