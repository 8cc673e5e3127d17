/*
 * Runs one of several jobs, selected by kind, as a Callable, and the expected type of source
 * depends on that kind. Kind 0 validates stored fetch settings under a lock and returns the last
 * fetch status. Kind 1 builds through a factory. Kind 2 loads a JSON config file. Kinds 3 to 5
 * delegate their work, and kind 6 hands out sequential alarm ids. Kind 7 and the default case take
 * values marked as pending, clear the mark under a lock, and pass the value to a writer outside
 * that lock.
 */
package app.task

import app.dispatch.KeysMapHolder
import androidx.work.impl.WorkDatabase
import com.npaw.balancer.providers.P2pProvider
import com.npaw.exoplayer.`CommonExoPlayerAdapter$initJoinTimer$1`
import com.npaw.media3.exoplayer.`Media3ExoPlayerAdapter$initJoinTimer$1`
import config.ConfigContainer
import config.ConfigInfo
import config.ConfigStorage
import config.FetchHandler
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import model.PreferenceEntry
import okhttp3.PendingRequest
import org.json.JSONException
import org.json.JSONObject
import state.PendingMetadata
import store.KeyValueMap
import store.MetadataWriter
import utils.AlarmIdGenerator

class CallableTask(
    private val kind: Int,
    private val source: Any?,
) : Callable<Any?> {

    /**
     * Returns null in every case. A marked value such as "a" is written once and its mark is
     * cleared, so a second call writes nothing until the mark is set again.
     */
    private fun flushPending(): Any? {
        val task = source as PendingMetadata
        val reference = task.pendingValue as AtomicMarkableReference<String?>

        var pendingString: String? = null

        var pending = false

        synchronized(reference) {
            if (reference.isMarked()) {
                pendingString = reference.getReference()

                // Keeps the same value but clears the mark, all while the lock is held, so two
                // concurrent flushes cannot both write it.
                reference.set(pendingString, false)

                pending = true
            }
        }

        // The write runs outside the lock, so anyone setting the reference waits only for the swap
        // and not for the write.
        if (pending) {
            (task.writer as MetadataWriter).writeValue(task.identifier as String, pendingString)
        }

        return null
    }

    override fun call(): Any? {
        when (kind) {
            0 -> {
                val metadata = (source as RemoteConfigClient).metadataClient

                // The ConfigInfo is built inside the metadata lock and returned from it.
                return synchronized(metadata.lock) {
                    // value unused
                    metadata.preferences.getLong("last_fetch_time_in_millis", -1L)

                    val status = metadata.preferences.getInt("last_fetch_status", 0)

                    // value unused
                    FetchHandler.BACKOFF_DURATIONS

                    val timeout = metadata.preferences.getLong("fetch_timeout_in_seconds", 60L)
                    // A stored value of -1, for example, throws here; a missing key falls back to
                    // 60 and passes.
                    if (timeout < 0L) {
                        throw IllegalArgumentException(
                            String.format(
                                "Fetch connection timeout has to be a non-negative number. %d is an invalid argument",
                                timeout
                            )
                        )
                    }

                    val minimumInterval = metadata.preferences.getLong(
                        "minimum_fetch_interval_in_seconds",
                        FetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS
                    )
                    if (minimumInterval < 0L) {
                        throw IllegalArgumentException(
                            "Minimum interval between fetches has to be a non-negative number. $minimumInterval is an invalid argument"
                        )
                    }

                    // Only the status goes into the result; the timeout and interval are checked
                    // but not returned.
                    ConfigInfo(status)
                }
            }

            1 -> {
                return (source as FirebaseRemoteConfigFactory).create()
            }

            2 -> {
                val provider = source as ConfigStorage

                // Locking the storage object keeps this read from overlapping any other code that
                // locks the same object.
                synchronized(provider) {
                    var openFileInput: FileInputStream? = null

                    var configHolder: ConfigContainer? = null

                    try {
                        openFileInput = provider.context.openFileInput(provider.fileName)

                        // The buffer is sized from available() and filled by a single read call.
                        val available = openFileInput.available()

                        val buffer = ByteArray(available)

                        openFileInput.read(buffer, 0, available)

                        // The bytes are decoded as UTF-8 and then parsed; malformed JSON is caught
                        // below.
                        configHolder = ConfigContainer.fromJson(JSONObject(String(buffer, charset("UTF-8"))))
                    } catch (e: JSONException) {
                        // A malformed file yields no config
                    } catch (e: FileNotFoundException) {
                        // A missing file yields no config
                    } finally {
                        // The stream is closed even when parsing fails; IO errors other than a
                        // missing file propagate to the caller.
                        openFileInput?.close()
                    }

                    // Null when the file is missing or malformed.
                    return configHolder
                }
            }

            3 -> {
                return P2pProvider.execute(source as PendingRequest)
            }

            4 -> {
                return `CommonExoPlayerAdapter$initJoinTimer$1`.invokeOnJoinProxy(source as `CommonExoPlayerAdapter$initJoinTimer$1`)
            }

            5 -> {
                return `Media3ExoPlayerAdapter$initJoinTimer$1`.invokeOnJoinProxy(source as `Media3ExoPlayerAdapter$initJoinTimer$1`)
            }

            6 -> {
                val generator = source as AlarmIdGenerator
                val database: WorkDatabase = generator.database

                val stored = database.preferenceDao().getLongValue("next_alarm_manager_id")
                // With no stored value, the first id handed out is 0.
                val id = if (stored != null) stored.toInt() else 0

                // Wraps around to 0 after the largest int
                val nextId = if (id != Int.MAX_VALUE) id + 1 else 0

                // The next id is stored before the current one is returned: a stored 5 returns 5
                // and leaves 6 behind.
                database.preferenceDao().insertPreference(PreferenceEntry("next_alarm_manager_id", nextId.toLong()))

                return id
            }

            7 -> {
                return flushPending()
            }

            else -> {
                val holder = source as KeysMapHolder

                (holder.pendingTask as AtomicReference<Any?>).set(null)

                // The holder lock makes the mark check, the copy and the unmark one step, and the
                // inner lock on the store keeps the entries from changing during the copy.
                val map = synchronized(holder) {
                    val keysReference = holder.keysReference as AtomicMarkableReference<KeyValueMap>

                    if (keysReference.isMarked()) {
                        val store = keysReference.getReference()

                        val copy = synchronized(store) {
                            // A new HashMap wrapped as unmodifiable gives the writer a snapshot
                            // that later changes to the store cannot alter.
                            Collections.unmodifiableMap(HashMap(store.entries))
                        }

                        // Clears the mark but keeps the same store, so the next flush writes only
                        // if the store is marked again.
                        keysReference.set(keysReference.getReference(), false)

                        copy
                    } else {
                        null
                    }
                }

                // Null means nothing was marked, so nothing is written.
                if (map != null) {
                    val metadata = holder.metadata as PendingMetadata

                    (metadata.writer as MetadataWriter).writeKeys(metadata.identifier as String, map, holder.keyScope)
                }

                return null
            }
        }
    }
}
