// Stand-ins for firebase-sessions internals (not served) that the copies in
// src/main/java/com/google/firebase/sessions name by their shrunk names: the session data read from
// the datastore (l_2), a process of the app (p_2), the datastore type (r_2),
// the datastore's file name (q_2), and the session and application details of an event (E_2, b_2).
package com.google.firebase.sessions

/** The session data kept in the datastore: the current session id, if any. */
internal data class l_2(val a: String?)

/** A running process of the app: pid, importance, process name, and whether it is the default process. */
internal data class p_2(val a: Int, val b: Int, val c: String, val d: Boolean)

/** The sessions datastore. */
internal interface r_2

/** The name of the sessions datastore file. */
internal object q_2 {
  const val a = "firebase_session_data"
}

/** The session details of an event. */
internal class E_2

/** The application details of an event. */
internal class b_2
