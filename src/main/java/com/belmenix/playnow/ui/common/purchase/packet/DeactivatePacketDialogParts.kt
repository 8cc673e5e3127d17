package com.belmenix.playnow.ui.common.purchase.packet

import android.view.View
import android.widget.ProgressBar
import errors.ErrorReporter

/** The deactivation refusals the dialog reports, by the backend's HTTP status. */
internal fun ErrorReporter.onBadRequest() = onDrabeVoDeactivatePacketFailure(DeactivatePacketFailureException("400"))
internal fun ErrorReporter.onForbidden() = onDrabeVoDeactivatePacketFailure(DeactivatePacketFailureException("403"))
internal fun ErrorReporter.onNotFound() = onDrabeVoDeactivatePacketFailure(DeactivatePacketFailureException("404"))
internal fun ErrorReporter.onOtherError() = onDrabeVoDeactivatePacketFailure(DeactivatePacketFailureException(null))
/** A deactivation refusal with the backend's message. */
internal fun ErrorReporter.onFailure(error: DeactivatePacketFailureException) = onDrabeVoDeactivatePacketFailure(error)

private const val ANIMATION_MILLIS = 300L

/** Shows the view (or leaves it invisible), sliding it in from below ([dyDown]) or from above. */
internal fun View.animationStart(dyDown: Boolean = true, visible: Boolean = true, animate: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
    if (!animate) return
    translationY = if (dyDown) height.toFloat() else -height.toFloat()
    animate().translationY(0f).setDuration(ANIMATION_MILLIS).start()
}

/** Shows the view fading in as it slides in from below. */
internal fun View.animationStartPlus() {
    alpha = 0f
    animationStart()
    animate().alpha(1f).setDuration(ANIMATION_MILLIS).start()
}

/** Hides the view, sliding it out downwards ([startDown]) or upwards. */
internal fun View.animationEnd(animate: Boolean = true, startDown: Boolean = true) {
    if (!animate) {
        visibility = View.GONE
        return
    }
    animate().translationY(if (startDown) height.toFloat() else -height.toFloat())
        .setDuration(ANIMATION_MILLIS).withEndAction { visibility = View.GONE }.start()
}

/** Slides the view back to its resting offset. */
internal fun View.animateToBottom() {
    animate().translationY(0f).setDuration(ANIMATION_MILLIS).start()
}

/** Slides the view up by its height, above its resting offset. */
internal fun View.animateToTop() {
    animate().translationY(-height.toFloat()).setDuration(ANIMATION_MILLIS).start()
}

internal fun ProgressBar.showProgressBar() {
    visibility = View.VISIBLE
}
