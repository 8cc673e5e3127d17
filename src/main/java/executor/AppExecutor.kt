package executor

import com.belmenix.common.util.concurrent.Background
import java.util.concurrent.Executor

object AppExecutor {
    /** Runs work on the main thread (at once when called there), where the view models' values are set. */
    val instance: Executor = Executor { task -> Background.runOnMainThread(task::run) }
}
