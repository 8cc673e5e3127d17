/*
 * Gives the Amazon activation flow one sealed exception type, so callers can tell its failures
 * apart with an exhaustive when over the four subclasses.
 */
package com.belmenix.playnow.api.purchase

/**
 * Both base arguments default to null, but each subclass requires a message argument, which may
 * itself be null.
 */
sealed class AmazonException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {

  companion object {
    const val POOLING_REACHED: String = "Amazon subscription request pooling count reached"
    const val SUBSCRIPTION_FAILURE: String = "amazon.create.subscription.failure"
    const val RESOURCE_TIMEOUT: String = "amazon.resource.timeout"
  }

  class Failure(message: String?, cause: Throwable? = null) : AmazonException(message, cause)
  class Timeout(message: String?, cause: Throwable? = null) : AmazonException(message, cause)
  class Rejected(message: String?, cause: Throwable? = null) : AmazonException(message, cause)
  class Unknown(message: String?, cause: Throwable? = null) : AmazonException(message, cause)
}
