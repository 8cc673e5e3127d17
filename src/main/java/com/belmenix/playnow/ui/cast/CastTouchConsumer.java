/*
 * Touch listener whose behavior is fixed by a mode integer at construction: mode 0 consumes every
 * touch, any other mode lets it through.
 */
package com.belmenix.playnow.ui.cast;

import android.view.MotionEvent;
import android.view.View;

public final class CastTouchConsumer implements View.OnTouchListener {
    public final int mode;

    public CastTouchConsumer(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning true marks the event consumed so the view never handles it; for example, mode
        // 1 returns false and the view's own touch handling runs.
        switch (mode) {
            case 0:
                return true;
            default:
                return false;
        }
    }
}
