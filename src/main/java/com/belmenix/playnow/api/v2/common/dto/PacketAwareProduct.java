package com.belmenix.playnow.api.v2.common.dto;

import java.util.List;

public interface PacketAwareProduct {
    /**
     * Lets callers read packet information without knowing the concrete product type.
     */
    List<PacketInfoHolder> getPacketInfoList();
}
