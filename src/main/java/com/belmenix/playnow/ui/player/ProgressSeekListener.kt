/*
 * Adapts SeekBar callbacks to optional lambdas, turning the integer progress into a Duration
 * counted in progressUnit and reporting only the end of a drag.
 */
package com.belmenix.playnow.ui.player

import org.threeten.bp.temporal.TemporalUnit
import android.widget.SeekBar
import org.threeten.bp.Duration

class ProgressSeekListener(private val progressUnit: TemporalUnit) : SeekBar.OnSeekBarChangeListener {

    /**
     * While null, progress changes are dropped.
     */
    var changedListener: ((SeekBar, Duration, Boolean) -> Unit)? = null
    var trackingListener: ((SeekBar?) -> Unit)? = null

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // With seconds as the unit, a progress of 90 becomes a Duration of 90 seconds.
        val duration = Duration.of(progress.toLong(), progressUnit)
        changedListener?.invoke(seekBar, duration, fromUser)
    }

    /**
     * The start of a drag is ignored; only its end reaches trackingListener.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        trackingListener?.invoke(seekBar)
    }
}
