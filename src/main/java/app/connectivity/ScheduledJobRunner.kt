package app.connectivity

import app.dispatch4.DispatchRunnable
import app.network2.NetworkEventSink
import org.threeten.bp.Duration
import retry.RetryPolicy
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Waits for the backend host to be reachable: a check (DispatchRunnable kind 22) connects to
 * [hostConfig]'s host on [executor] and is scheduled again after [retryDelay] until it succeeds;
 * then the pending actions run on the main thread.
 */
class ScheduledJobRunner(
    val retryDelay: Duration,
    val hostConfig: RetryPolicy,
    private val executor: ScheduledExecutorService,
) : NetworkEventSink {
    /** Actions waiting for the connection. */
    val pendingActions: MutableList<() -> Unit> = mutableListOf()

    val callbacks: MutableList<() -> Unit> get() = pendingActions

    /** Set while a check is pending; actions added meanwhile share it. */
    var isScheduled = false

    @set:JvmName("setScheduledFlag")
    var scheduled: Boolean
        get() = isScheduled
        set(value) { isScheduled = value }

    fun schedule(delayMillis: Long) = scheduleCheck(Duration.ofMillis(delayMillis))

    fun scheduleCheck(delay: Duration) {
        executor.schedule(DispatchRunnable(22, this), delay.toMillis(), TimeUnit.MILLISECONDS)
    }

    /** Runs the pending actions; the flag is cleared first, so an action may schedule a new check. */
    fun runPendingActions() {
        isScheduled = false
        val actions = pendingActions.toList()
        pendingActions.clear()
        for (action in actions) action.invoke()
    }
}

/** The main-thread task a successful check posts: runs [runner]'s pending actions. */
class PendingActionsTask(private val kind: Int, private val runner: ScheduledJobRunner) : Runnable {
    override fun run() = runner.runPendingActions()
}
