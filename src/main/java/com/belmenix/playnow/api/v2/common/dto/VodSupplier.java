/*
 * Wraps a Vod as a Function0 whose invoke builds packet info through one of two static Vod methods
 * chosen by the selector.
 */
package com.belmenix.playnow.api.v2.common.dto;

import functions.Function0;

public final class VodSupplier implements Function0 {
    public final int selector;
    public final Vod vod;

    public VodSupplier(Vod vod, int selector) {
        this.selector = selector;
        this.vod = vod;
    }

    @Override
    public final Object invoke() {
        // Only 0 picks buildPacketInfoList; every other value uses buildPacketInfoListFromPackets.
        switch (selector) {
            case 0:
                return Vod.buildPacketInfoList(vod);
            default:
                return Vod.buildPacketInfoListFromPackets(vod);
        }
    }
}
