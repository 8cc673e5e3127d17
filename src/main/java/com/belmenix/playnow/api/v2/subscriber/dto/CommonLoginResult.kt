/*
 * Carries a login response as a kotlinx-serializable value that satisfies LoginResult through its
 * required token and subscriber.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import kotlinx.serialization.Serializable

/**
 * Every field except token and subscriber has a null default, so decoding succeeds when those keys
 * are absent and leaves them null.
 */
@Serializable
data class CommonLoginResult(
    override val token: String,

    val accessToken: String? = null,
    val serialNumber: String? = null,
    val commonName: String? = null,
    val code: String? = null,
    val redirectUri: String? = null,
    val rememberMe: Boolean? = null,
    val platform: String? = null,
    val uid: String? = null,
    val agent: String? = null,
    val agentVersion: String? = null,
    val maker: String? = null,
    val os: String? = null,
    val osVersion: String? = null,

    override val subscriber: Subscriber,
) : LoginResult
