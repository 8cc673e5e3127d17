package com.google.firebase.sessions

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Stand-in for firebase-sessions' data flow (not served): the datastore's preferences mapped to session data, each through v_2. */
internal class w_2(val a: Flow<Preferences>, val b: SessionDatastoreImpl) : Flow<l_2> {
  override suspend fun collect(collector: FlowCollector<l_2>) = a.collect(v_2(collector, b))
}
