package app.datasource2

import androidx.lifecycle.LiveData
import app.time.TimeLiveData
import org.threeten.bp.Instant

/** Builds, by [kind], a state the player's helper creates lazily; kind 10: its clock. */
class PlayerStateProvider(val kind: Int, val owner: Any?) : () -> LiveData<Instant> {
    override fun invoke(): LiveData<Instant> = when (kind) {
        10 -> TimeLiveData()
        else -> throw IllegalArgumentException("Unknown kind $kind")
    }
}
