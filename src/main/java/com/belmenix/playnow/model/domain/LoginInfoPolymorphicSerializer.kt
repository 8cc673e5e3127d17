/*
 * Decodes stored LoginInfo JSON in either format by checking its keys, then hands it to the
 * generated serializer or to LegacyLoginInfoSerializer so both formats produce the same type.
 */
package com.belmenix.playnow.model.domain

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

internal object LoginInfoPolymorphicSerializer :
    JsonContentPolymorphicSerializer<LoginInfo>(LoginInfo::class) {
    private val loginInfoSerializer = LoginInfo.serializer()
    override val descriptor: SerialDescriptor = loginInfoSerializer.descriptor

    // Data without a "subscriber" key is in the legacy user format
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<LoginInfo> =
        if ("subscriber" in element.jsonObject) loginInfoSerializer
        else LegacyLoginInfoSerializer
}
