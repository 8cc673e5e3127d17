/*
 * Wraps a VodDigest as a Function0 whose invoke builds packet info through one of two static
 * VodDigest methods chosen by the selector.
 */
package com.belmenix.playnow.api.v2.common.dto;

import functions.Function0;

public final class VodDigestSupplier implements Function0 {
    public final int selector;
    public final VodDigest digest;

    public VodDigestSupplier(VodDigest digest, int selector) {
        this.selector = selector;
        this.digest = digest;
    }

    @Override
    public final Object invoke() {
        // Only 0 picks buildPacketInfoList; any other value uses buildPacketInfoListFromPackets.
        switch (selector) {
            case 0:
                return VodDigest.buildPacketInfoList(digest);
            default:
                return VodDigest.buildPacketInfoListFromPackets(digest);
        }
    }
}
