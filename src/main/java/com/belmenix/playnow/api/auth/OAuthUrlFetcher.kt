/*
 * Supplies AbstractFetcher with the controller call that requests the login URL for the login type
 * fixed at construction, building a new call on each getCall.
 */
package com.belmenix.playnow.api.auth

import app.network3.AbstractFetcher
import com.belmenix.playnow.api.v2.common.dto.LoginType
import com.belmenix.playnow.api.v2.common.dto.Url
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import retrofit2.Call

internal class OAuthUrlFetcher(
    private val subscriberController: SubscriberController,
    val loginType: LoginType
) : AbstractFetcher<Url>() {

    public override fun getCall(): Call<Url> {
        return subscriberController.getLoginUrl(loginType)
    }
}
