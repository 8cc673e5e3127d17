/*
 * Wraps a VodEpisode as a Function0 whose invoke yields packet info through one of two static
 * VodEpisode methods chosen by the selector.
 */
package com.belmenix.playnow.api.v2.common.dto;

import functions.Function0;

public final class VodEpisodeSupplier implements Function0 {
    public final int selector;
    public final VodEpisode episode;

    public VodEpisodeSupplier(VodEpisode episode, int selector) {
        this.selector = selector;
        this.episode = episode;
    }

    @Override
    public final Object invoke() {
        // Only 0 picks packetInfoListOnInit; every other value uses packetInfoListOf.
        switch (selector) {
            case 0:
                return VodEpisode.packetInfoListOnInit(episode);
            default:
                return VodEpisode.packetInfoListOf(episode);
        }
    }
}
