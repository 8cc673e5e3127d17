package com.belmenix.playnow.model.domain.exception

/** Logging in failed for [cause]. */
class LoginException(cause: Throwable?) : Exception(cause)

/** The material asked for cannot be played (it is not available to the subscriber) for [cause]. */
class UnavailableMaterialException(cause: Throwable?) : Exception(cause)
