/*
 * Describes an error reply from the API and maps its message key onto a fixed set of error codes.
 * The nullable code, message and customCode fields are filled by kotlinx.serialization. The first
 * time errorCode is read, it is looked up from message through ErrorCode's cached map and then
 * reused. The companion exposes that same lazy value under two static names.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
data class ApiError(
    val code: Int? = null,
    val message: String? = null,
    val customCode: String? = null
) {
    /**
     * Each entry pairs the message key the server sends with a numeric customCode, and the entries
     * run from 1 to 44 in declaration order.
     */
    enum class ErrorCode(val message: String, val customCode: Int) {
        ITEM_NOT_PAID("item.not.paid", 1),
        AUTHENTICATION_REQUIRED("authentication.required", 2),
        GEOIP_FILTER_FAILED("geoip.filter.failed", 3),
        GEO_TOKEN_FORBIDDEN("geo.token.forbidden.access", 4),
        TOKEN_GENERATION_FAILURE("token.generation.failure", 5),
        HTTP_SESSION_LIMIT_EXCEEDED("http.session.limit.exceeded", 6),
        VIDEO_SESSION_LIMIT_EXCEEDED("video.session.limit.exceeded", 7),
        LIVE_NOT_AVAILABLE("live.not.available", 8),
        RECORDING_DOES_NOT_EXIST("recording.not.exists", 9),
        RECORDING_ALREADY_EXISTS("recording.already.exists", 10),
        CANNOT_CREATE_NPVR_IN_PAST("can.not.create.npvr.in.the.past", 11),
        REMINDER_DOES_NOT_EXIST("reminder.not.exists", 12),
        REMINDER_ACCESS_DENIED("reminder.access.denied", 13),
        QUOTA_NOT_AVAILABLE("quota.not.available", 14),
        QUOTA_LIMIT_EXCEEDED("quota.limit.exceeded", 15),
        PRODUCT_DOES_NOT_EXIST("product.not.exists", 16),
        VOD_DOES_NOT_EXIST("vod.not.exists", 17),
        TVOD_DOES_NOT_EXIST("tvod.not.exists", 18),
        BOOKMARK_ITEM_EXISTS("bookmark.item.exists", 19),
        BOOKMARK_ITEM_DOES_NOT_EXIST("bookmark.item.not.exists", 20),
        NDCA_PLAYBACK_FORBIDDEN("video.not.available", 21),
        PROFILE_OPERATION_LIMIT_EXCEED("profile.operation.limit.exceed", 22),
        PROFILE_COUNT_LIMIT_EXCEED("profile.limit.exceeded", 23),
        PROFILE_INCORRECT_AGE_RATING("profile.default.age.rating.incorrect", 24),
        PROFILE_INVALID_NAME_FORMAT("profile.name.invalid.format", 25),
        CANNOT_CREATE_NPVR_IN_FUTURE("npvr.not.available", 26),
        PIN_INVALID("subscriber.invalid.pin", 27),
        PIN_NOT_SET_YET("subscriber.pin.not.exists", 28),
        NOT_AUTHORIZED("not.authorized", 29),
        INVALID_HEADEND("invalid.headend", 30),
        NOT_AUTHORIZED_DRM_GENERATION("not.authorized.drm.generation", 31),
        INVALID_DEVICE_TYPE("invalid.device.type", 32),
        NO_AVAILABLE_CDN("no.available.cdn", 33),
        NO_MULTISCREEN("no.multiscreen", 34),
        ORDER_ALREADY_PAID("order.already.paid", 35),
        CONCURRENT_STREAMS("concurrent.streams", 36),
        CONCURRENT_FREE_STREAMS("concurrent.free.streams", 37),
        CONCURRENT_ADULT_FREE_STREAMS("concurrent.adult.free.streams", 38),
        IMC_FAILURE("imc.failure", 39),
        PIN_TRIES_EXCEEDED("pin.tries.exceeded", 40),
        CANDY_SHOP_DISABLED("candy.shop.disabled", 41),
        UNAVAILABLE_MATERIAL("unavailable.material", 42),
        INVALID_PARAM("invalid.param", 43),
        PARENTAL_CONTROL_AVAILABILITY_NOT_MET("parental.control.availability.not.met", 44);

        companion object {
            /**
             * Built once, on the first lookup; associateBy keeps the last entry if two entries
             * share a message.
             */
            private val codesByMessage by lazy { values().associateBy { it.message } }

            /** Every code by its message. */
            @JvmName("allCodesByMessage")
            fun getCodesByMessage(): Map<String, ErrorCode> = values().associateBy { it.message }

            /**
             * Sits outside the 1 to 44 range used by the entries.
             */
            const val UNKNOWN_ERROR_CODE = 1000

            /**
             * Returns null for a null message or for one that no entry carries, e.g.
             * ofMessage("vod.not.exists") gives VOD_DOES_NOT_EXIST and ofMessage("other") gives
             * null.
             */
            fun ofMessage(message: String?) = codesByMessage[message]
        }
    }

    /**
     * Computed from message on first access and kept for this instance; it is null when message
     * matches no entry.
     */
    val errorCode by lazy { ErrorCode.ofMessage(message) }

    /** The lazy values under the names ApiErrorSupplier calls. */
    companion object {
        /**
         * Both functions read the same lazy property, so either one triggers the single lookup and
         * later calls return the cached result.
         */
        @JvmStatic fun resolveErrorCode(error: ApiError) = error.errorCode
        @JvmStatic fun resolveErrorCodeLazily(error: ApiError) = error.errorCode
    }
}
