/*
 * Groups an event type with session and application data as one value.
 */
package com.google.firebase.sessions

internal data class SessionEvent(
  val eventType: EventType,
  val sessionData: E_2,
  val applicationInfo: b_2
)
