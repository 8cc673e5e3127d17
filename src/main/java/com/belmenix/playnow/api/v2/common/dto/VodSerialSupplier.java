/*
 * Wraps a VodSerial as a Function0 whose invoke builds packet info through one of two static
 * VodSerial methods chosen by the selector.
 */
package com.belmenix.playnow.api.v2.common.dto;

import functions.Function0;

public final class VodSerialSupplier implements Function0 {
    public final int selector;
    public final VodSerial serial;

    public VodSerialSupplier(VodSerial serial, int selector) {
        this.selector = selector;
        this.serial = serial;
    }

    @Override
    public final Object invoke() {
        // Only 0 picks buildPacketInfoListFromDelegate; any other value uses buildPacketInfoList.
        switch (selector) {
            case 0:
                return VodSerial.buildPacketInfoListFromDelegate(serial);
            default:
                return VodSerial.buildPacketInfoList(serial);
        }
    }
}
