package app.threading

import java.util.concurrent.Executor

/** Runs [task] on this executor. */
fun Executor.runOn(task: Runnable) = execute(task)
