/*
 * Exception with an optional message and cause, both handed straight to Exception.
 */
package com.belmenix.playnow.api.exception

class InitialCallFailedException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
