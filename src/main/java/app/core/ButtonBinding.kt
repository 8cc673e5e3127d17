package app.core

import android.graphics.drawable.Drawable
import android.view.View

/**
 * A two-state button of the player controls (play/pause, lock): its icon view, the drawables of
 * its two states and the action its click runs.
 */
class ButtonBinding(
    val icon: View,
    val firstDrawable: Drawable?,
    val secondDrawable: Drawable?
) {
    /** The same icon view, as the lock control reads it. */
    val lockIcon: View
        get() = icon

    var action: (() -> Any?)? = null
}
