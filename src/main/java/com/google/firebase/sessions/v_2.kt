/*
 * Maps each Preferences value to an l_2 holding the session_id string, which is null when absent,
 * and emits it to a.
 */
package com.google.firebase.sessions

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class v_2(
  val a: FlowCollector<l_2>,
  val c: SessionDatastoreImpl
) : FlowCollector<Preferences> {
  override suspend fun emit(value: Preferences) {
    a.emit(l_2(value[u_2.a]))
  }
}
