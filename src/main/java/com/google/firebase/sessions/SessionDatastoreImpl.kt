/*
 * Mirrors the preferences DataStore in memory. Its data flow, with read errors replaced by empty
 * preferences, is wrapped in w_2 together with this object. A coroutine launched at construction
 * in context b stores each emitted l_2 in c.
 */
package com.google.firebase.sessions

import android.content.Context
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** Reads the session data from the preferences datastore. */
internal class SessionDatastoreImpl(
  val context: Context,
  val b: CoroutineContext
) : r_2 {

  /**
   * Null until the first emission arrives.
   */
  val c: AtomicReference<l_2> = AtomicReference()

  val firebaseSessionDataFlow: w_2 =
    w_2(
      context.dataStore.data.catch { emit(emptyPreferences()) },
      this
    )

  init {
    CoroutineScope(b).launch { firebaseSessionDataFlow.collect { c.set(it) } }
  }

  companion object {
    /**
     * A corrupt file is replaced by empty preferences.
     */
    private val Context.dataStore by preferencesDataStore(
      name = q_2.a,
      corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() }
    )
  }
}
