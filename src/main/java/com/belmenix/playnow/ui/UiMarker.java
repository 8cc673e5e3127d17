package com.belmenix.playnow.ui;

public interface UiMarker {
    /** The home's loyalty-points packet was clicked. */
    void onPacketClick(Object resultId, Object productId, Object points);

    /** The home's candy-shop banner was clicked. */
    void onCandyClick(Object id);
}
