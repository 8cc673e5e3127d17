/*
 * Returns ProfileDto.AgeRating's generated serializer on each invoke, unchecked-cast to
 * KSerializer<Any>.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import kotlinx.serialization.KSerializer

@Suppress("ClassName")
private class ProfileDtoAgeRatingSerializerProvider : () -> KSerializer<Any> {
    override fun invoke() = ProfileDto.AgeRating.serializer() as KSerializer<Any>
}
