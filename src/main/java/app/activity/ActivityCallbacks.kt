package app.activity

/** Registers the callback with the restart policy: it runs at every app restart. */
fun registerActivityCallback(callback: () -> Unit) = restart.ActivityRestarter.registerActivityCallbackInRestartPolicy(callback)
