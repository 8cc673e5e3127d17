/*
 * Holds the session_id preferences key and lists this app's running processes, keeping entries
 * with the app's UID and mapping each to p_2.
 */
package com.google.firebase.sessions

import android.app.ActivityManager
import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey

internal object u_2 {
  @JvmField
  val a = stringPreferencesKey("session_id")

  /** Returns all running processes with the same UID as the application. */
  @JvmStatic
  fun a(context: Context): List<p_2> {
    val runningProcessUid = context.applicationInfo.uid
    val runningProcessName = context.applicationInfo.processName
    // Returns an empty list when the service is not an ActivityManager or reports no processes;
    // the last p_2 argument marks processes named like applicationInfo.processName.
    return (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
      ?.runningAppProcesses
      .orEmpty()
      .filterNotNull()
      .filter { it.uid == runningProcessUid }
      .map {
        p_2(
          it.pid,
          it.importance,
          it.processName,
          it.processName == runningProcessName
        )
      }
  }
}
