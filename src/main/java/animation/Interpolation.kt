package animation

import kotlin.math.roundToInt

/** Linear interpolation between two positions. */
object Interpolation {

    /** The position [fraction] of the way from [start] to [end], rounded. */
    @JvmStatic
    fun lerp(start: Int, fraction: Float, end: Int): Int = start + (fraction * (end - start)).roundToInt()
}
