package app.datasource2

import org.threeten.bp.Duration

/** Timing of the candy sandbox: its data state is debounced by [debounceDuration] once one is set. */
object SandboxTiming {
    var debounceDuration: Duration? = null
}
