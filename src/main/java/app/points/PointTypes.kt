package app.points

/** One points balance, as the candy controller lists them. */
typealias Balance = com.belmenix.playnow.api.v2.candy.CandyPointsDto

/** One points packet, as the packets controller lists them. */
typealias Packet = com.belmenix.playnow.api.v2.common.dto.PacketDigest
