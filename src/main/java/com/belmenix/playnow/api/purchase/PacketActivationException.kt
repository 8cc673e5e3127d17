/*
 * Groups timeout, rejection and unknown failures of a packet activation under one sealed type;
 * unlike AmazonException, its base constructor has no defaults.
 */
package com.belmenix.playnow.api.purchase

sealed class PacketActivationException(message: String?, cause: Throwable?) : Exception(message, cause) {

  class Timeout(message: String?, cause: Throwable? = null) : PacketActivationException(message, cause)
  class Rejected(message: String?, cause: Throwable? = null) : PacketActivationException(message, cause)
  class Unknown(message: String?, cause: Throwable? = null) : PacketActivationException(message, cause)
}
