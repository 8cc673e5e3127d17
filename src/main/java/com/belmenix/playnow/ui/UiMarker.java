package com.belmenix.playnow.ui;

public interface UiMarker {
    /** The home's loyalty-points packet was clicked. */
    void onPacketClick(Object resultId, Object productId, Object points);

    /** The home's candy-shop banner was clicked. */
    void onCandyClick(Object id);

    /** What the TV screen's picks open: MainActivity plays a channel or resolves a programme. */
    interface TvScreenNavigator {
        void show(com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest live);

        void show(com.belmenix.playnow.api.v2.common.dto.ComplexEpg epg, boolean fromStart);
    }
}
