/*
 * Holds one play packet as the API sends it; every field defaults to null, so a JSON object that
 * leaves out any key still decodes.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
data class PlayPacket(
    val playPacketId: Long? = null,
    val code: String? = null,
    val family: String? = null,
    val playPacketType: Type? = null,
    val price: Long? = null,
    val priceWithVat: Long? = null,
    val parentCode: String? = null,
    val packetId: Long? = null,
    val packetType: PacketDigest.Type? = null,
) {

    @Serializable(with = Type.Companion::class)
    enum class Type {

        ADD_ON,
        MAIN,
        MEMBER,
        DEFAULT,
        STB,
        UNKNOWN;

        /**
         * Type is serialized through BaseEnumSerializer, which is given the enum class and
         * UNKNOWN.
         */
        companion object : KSerializer<Type> by BaseEnumSerializer(Type::class, UNKNOWN)
    }
}
