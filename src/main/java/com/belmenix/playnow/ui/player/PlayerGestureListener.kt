package com.belmenix.playnow.ui.player

import android.view.GestureDetector
import android.view.MotionEvent

class PlayerGestureListener(val owner: PlayerSurfaceViewHolder) : GestureDetector.SimpleOnGestureListener() {

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        val handled = owner.tapCallback?.invoke()
        // Reports the tap as handled whenever tapCallback is set and returns a non-null result.
        return handled != null
    }
}
