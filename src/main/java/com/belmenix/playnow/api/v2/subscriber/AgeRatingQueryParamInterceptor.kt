/*
 * Sets or strips an age-rating query parameter on every outgoing request. The rating is asked from
 * the provider on each call, so changes take effect on the next request. When the request carries
 * NO_AGE_RATING, or the rating is null, the parameter is removed, including any value already in
 * the URL.
 */
package com.belmenix.playnow.api.v2.subscriber

import com.belmenix.playnow.api.v2.PlayNowApiTag
import com.belmenix.playnow.api.v2.PlayNowApiTags
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto

import okhttp3.Interceptor
import okhttp3.Response

class AgeRatingQueryParamInterceptor(
    private val queryParamName: String,
    private val ratingProvider: () -> ProfileDto.AgeRating?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = with(chain.request()) {
        val httpUrlBuilder = url.newBuilder()
        val tags = tag(PlayNowApiTags::class.java)
        // A request with no tags object counts as untagged.
        val hasNoAgeRatingTag = tags?.contains(PlayNowApiTag.NO_AGE_RATING) == true
        val rating = ratingProvider()

        // setQueryParameter collapses any existing values into one, holding the enum constant's
        // name.
        if (rating != null && !hasNoAgeRatingTag) httpUrlBuilder.setQueryParameter(queryParamName, rating.name)
        else httpUrlBuilder.removeAllQueryParameters(queryParamName)

        val request = newBuilder().url(httpUrlBuilder.build()).build()

        chain.proceed(request)
    }
}
