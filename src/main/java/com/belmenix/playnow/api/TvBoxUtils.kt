/*
 * Recognises TV box subscribers by the shape of their MSISDN: exactly eleven characters beginning
 * with the fixed prefix constant.
 */
package com.belmenix.playnow.api

import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber

object TvBoxUtils {
    private const val TVBOX_MSISDN_PATTERN = "6960"
    private const val TVBOX_MSISDN_LENGTH = 11

    fun isTvBoxMsisdn(msisdn: String) = msisdn.length == TVBOX_MSISDN_LENGTH && msisdn.startsWith(TVBOX_MSISDN_PATTERN)

    fun isTvBoxUser(subscriber: Subscriber) = isTvBoxMsisdn(subscriber.msisdn)
}
