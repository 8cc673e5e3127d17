/*
 * Holds a view's left and right image buttons, which LiveOverlayObserver tints, enables and shows.
 */
package raltelin

import android.view.View
import android.widget.ImageView

class SerialButtons(val rootView: View) {
    val leftButton: ImageView = rootView.findViewById(2131362854)
    val rightButton: ImageView = rootView.findViewById(2131362742)

    init {
        // Each button gets an OverlayClickListener, kinds 0 and 1.
        leftButton.setOnClickListener(OverlayClickListener(this, 0))
        rightButton.setOnClickListener(OverlayClickListener(this, 1))
    }

    companion object {
    }
}
