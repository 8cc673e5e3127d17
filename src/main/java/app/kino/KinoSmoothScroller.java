/*
 * Scrolls a RecyclerView smoothly to a target item at a fixed, density-based speed, aligns the
 * item's start edge, and then offsets the final position by the config's maxSizeLeftPx.
 */
package app.kino;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class KinoSmoothScroller extends LinearSmoothScroller {
    public static final Companion Companion = new Companion();

    public static final class Companion {
    }
    public final PlayKinoConfig config;

    public KinoSmoothScroller(Context context, PlayKinoConfig config) {
        super(context);
        this.config = config;
    }

    // Snap to start
    @Override
    public int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Without display metrics the density defaults to xhigh, 320 dpi, so one pixel takes 200 /
        // 320 = 0.625 ms; at 480 dpi it takes about 0.42 ms.
        int dpi = DisplayMetrics.DENSITY_XHIGH;
        if (displayMetrics != null) {
            dpi = displayMetrics.densityDpi;
        }
        return 200.0f / dpi;
    }

    @Override
    public int calculateDxToMakeVisible(View view, int snapPreference) {
        // Adds maxSizeLeftPx to the distance that snaps the item to the start, so it stops that
        // many pixels away from the start edge.
        return super.calculateDxToMakeVisible(view, snapPreference) + this.config.maxSizeLeftPx;
    }
}
