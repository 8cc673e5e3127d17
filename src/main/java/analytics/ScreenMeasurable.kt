package analytics

/** A screen whose parameters are recorded with the screen's view in the analytics. */
interface ScreenMeasurable {
    fun getScreenMeasurementParams(): Map<*, *>
}
