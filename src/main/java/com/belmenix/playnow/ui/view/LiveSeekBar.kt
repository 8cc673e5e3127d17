/*
 * Draws a seek bar with an extra vertical marker at liveProgress. It redraws the progress
 * drawable, tinted with livePositionColor, inside a narrow clip strip and then redraws the thumb
 * on top. No marker is drawn when the thickness is not positive, the usable width is zero, or max
 * is zero.
 */
package com.belmenix.playnow.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.graphics.withClip
import androidx.core.graphics.withTranslation

class LiveSeekBar @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet?,
) : AppCompatSeekBar(context, attrs, androidx.appcompat.R.attr.seekBarStyle) {

	companion object

	/**
	 * Marker width in pixels; the strip extends half of it on each side of the live position.
	 */
	var livePositionThickness = 0f

	var livePositionColor = 0

	var liveProgress = 0

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		val lineHalfWidth = livePositionThickness / 2
		if (lineHalfWidth <= 0) {
			return
		}

		val paddingLeft = paddingLeft.toFloat()
		val paddingRight = paddingRight.toFloat()
		val availableWidth = width - paddingLeft - paddingRight
		if (availableWidth == 0f) {
			return
		}
		val max = max
		if (max == 0) {
			return
		}
		// The marker sits at the same fraction of the track as liveProgress is of max, for example
		// liveProgress 30 with max 120 over 400 px of track gives x = 100.
		val liveXPos = liveProgress.toFloat() / max * availableWidth

		val paddingTop = paddingTop.toFloat()

		canvas.withTranslation(paddingLeft, paddingTop) {
			// The canvas is already shifted down by paddingTop, so the clip from -paddingTop to
			// height - paddingTop covers the view's full height.
			val top = -paddingTop
			val bottom = height - paddingTop
			withClip(liveXPos - lineHalfWidth, top, liveXPos + lineHalfWidth, bottom) {
				val progressDrawable = progressDrawable
				if (progressDrawable != null) {
					// The drawable's filter is saved and put back afterwards, so the tint applies
					// only inside this strip and not to later normal draws.
					val filter = progressDrawable.colorFilter
					progressDrawable.setColorFilter(livePositionColor, PorterDuff.Mode.OVERLAY)
					progressDrawable.draw(canvas)
					progressDrawable.colorFilter = filter
				}
			}
			// Redraw the thumb so it stays above the live position marker
			withTranslation(-thumbOffset.toFloat(), 0f) {
				thumb.draw(canvas)
			}
		}
	}

}
