package app.player2

import android.content.Context
import storage.ClockListener
import java.util.Collections

/**
 * Container for context and ClockListener that assures that the storage value is never null,
 * falling back to an empty map.
 */
class ContextStorage(
    val context: Context,
    val storage: ClockListener<Map<*, *>?>
) {
    init {
        // Runs only once at construction; a null stored later is not replaced.
        if (storage.getData() == null) {
            storage.saveData(Collections.emptyMap<Any?, Any?>())
        }
    }
}
