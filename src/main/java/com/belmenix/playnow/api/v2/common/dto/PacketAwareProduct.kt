package com.belmenix.playnow.api.v2.common.dto

/** A product that lists the packets that give access to it. */
interface PacketAwareProduct {
    val packetInfoList: List<PacketInfoHolder>?
}
