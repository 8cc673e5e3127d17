package app.threading

/**
  * A [Runnable] that invokes [function]; every [mode] does the same.
  */
internal class InvokeRunnable(private val function: Function0<*>, private val mode: Int) : Runnable {

    /**
     * The function's result is discarded, and anything it throws propagates out of run.
     */
    override fun run() {
        when (mode) {
            0 -> function()
            1 -> function()
            else -> function()
        }
    }
}
