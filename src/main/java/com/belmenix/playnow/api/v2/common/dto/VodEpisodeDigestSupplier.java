/*
 * Wraps a VodEpisodeDigest as a Function0 whose invoke maps its packets to info through one of two
 * static methods chosen by the selector.
 */
package com.belmenix.playnow.api.v2.common.dto;

import functions.Function0;

public final class VodEpisodeDigestSupplier implements Function0 {
    public final int selector;
    public final VodEpisodeDigest digest;

    public VodEpisodeDigestSupplier(VodEpisodeDigest digest, int selector) {
        this.selector = selector;
        this.digest = digest;
    }

    @Override
    public final Object invoke() {
        // Only 0 picks mapPacketsToInfo; any other value uses mapPacketsToInfoDelegate.
        switch (selector) {
            case 0:
                return VodEpisodeDigest.mapPacketsToInfo(digest);
            default:
                return VodEpisodeDigest.mapPacketsToInfoDelegate(digest);
        }
    }
}
