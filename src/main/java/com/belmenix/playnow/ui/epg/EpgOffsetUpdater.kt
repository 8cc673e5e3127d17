/*
 * Applies one pinch step to the view model. The refresh zoom is multiplied by scale and the offset
 * is shifted by centerOffset; a null current value stays null.
 */
package com.belmenix.playnow.ui.epg

import org.threeten.bp.Duration

class EpgOffsetUpdater(
    val viewModel: EpgViewModel,
    val scale: Float,
    val centerOffset: Duration
) : Runnable {
    override fun run() = with(viewModel) {
        refreshMutable.value = (refreshMutable.value as Float?)?.times(scale)
        offsetMutable.value = (offsetMutable.value as Duration?)?.let { Duration.ofMillis(it.toMillis()).plus(centerOffset) }
    }
}
