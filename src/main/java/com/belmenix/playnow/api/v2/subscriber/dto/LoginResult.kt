package com.belmenix.playnow.api.v2.subscriber.dto

/** The outcome of a login: the subscriber and the token of the session. */
interface LoginResult {
    val subscriber: Subscriber?

    val token: String?
}
