/*
 * Reads login data in the older flat LegacyUser format and rebuilds it as the current LoginInfo,
 * while writing always goes through LoginInfo.serializer(). Sharing that serializer's descriptor
 * gives both paths one schema, and LoginInfoPolymorphicSerializer picks this object when the JSON
 * has no "subscriber" key.
 */
package com.belmenix.playnow.model.domain

import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object LegacyLoginInfoSerializer : KSerializer<LoginInfo> {
    private val loginInfoSerializer = LoginInfo.serializer()
    override val descriptor: SerialDescriptor = loginInfoSerializer.descriptor

    override fun deserialize(decoder: Decoder): LoginInfo {
        // Decodes the whole input as a LegacyUser: its token goes straight into LoginInfo and its
        // other fields become the subscriber.
        val legacyUser = LoginInfo.LegacyUser.serializer().deserialize(decoder)

        // Maps the legacy user fields onto a subscriber; fields the legacy format lacks are null
        val subscriber = legacyUser.run {
            Subscriber(
                id,
                msisdn,
                null,
                imsi,
                null,
                null,
                out,
                active,
                roles,
                lastLoggedAt,
                null
            )
        }

        return LoginInfo(token = legacyUser.token, subscriber = subscriber)
    }

    override fun serialize(encoder: Encoder, value: LoginInfo) {
        loginInfoSerializer.serialize(encoder, value)
    }
}
