package app.player2

import J0.l0_2
import M0.v_2

fun stateName(state: Int): String = when (state) {
    1 -> "IDLE"
    2 -> "BUFFERING"
    3 -> "READY"
    4 -> "ENDED"
    else -> "Unknown state $state"
}

/**
 * Keys are b[index], values the index; a repeated key keeps its last index.
 */
fun v_2.mapByIndex() = (0 until a).associateBy { b[it] }

fun v_2.getTracksFor(rendererIndex: Int?): List<l0_2> {
    return rendererIndex?.let { c[it] }
        ?.let { listOf(it) }
        .orEmpty()
}
