package restart

/** Runs a restart [action] on the main thread, after the restart policy's callbacks. */
fun execute(action: () -> Unit) = ActivityRestarter.schedule(Runnable { action() })
