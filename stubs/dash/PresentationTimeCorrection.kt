// Stand-in for the DASH presentation-time correction switches of the patched player build the app
// was made with (not served): the served media3 has no such switches, so the values the renderer
// sets before each load are kept here and read by nothing.
package dash

object PresentationTimeCorrection {
    @JvmStatic var enabled: Boolean = false
    @JvmStatic var offsetUs: Long = 0L
}
