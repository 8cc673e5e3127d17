// Stand-in for the time-shift buffer depth corrections of the patched player build the app was
// made with (not served): the served media3 has no such settings, so the values the renderer sets
// before each load are kept here and read by nothing.
package timeshift

object TimeShiftBufferCorrection {
    @JvmStatic var depthOverrideMs: Long? = null
    @JvmStatic var depthCorrectionMs: Long = 0L
}
