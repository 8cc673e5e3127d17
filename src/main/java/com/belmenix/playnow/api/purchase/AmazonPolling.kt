/*
 * Holds the activation polling timeout and count, both defaulting to 0.
 */
package com.belmenix.playnow.api.purchase

data class AmazonPolling(
  val amazonPoolingTimeout: Long? = 0L,
  var amazonPoolingCount: Long? = 0L
)
