/*
 * Offers a shared INSTANCE channel row whose getId always returns -3L.
 */
package com.belmenix.playnow.ui.tv.tv.channels;

public final class SpecialRowItem extends ChannelItem {
    public static final SpecialRowItem INSTANCE = new SpecialRowItem();

    @Override
    public final Object getId() {
        return -3L;
    }
}
