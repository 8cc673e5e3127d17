/*
 * Names the two promotion codes and maps a billing period to one: YEAR to the one-year code, MONTH
 * to the other.
 */
package com.belmenix.playnow.api.purchase

enum class PromoCode {
  PRIME_VIDEO_PROMO_STB_ATDS,
  PRIME_VIDEO_PROMO_STB_1YEAR_ATDS;

  companion object {
    fun from(billingPeriod: BillingPeriod) = when (billingPeriod) {
      BillingPeriod.YEAR -> PRIME_VIDEO_PROMO_STB_1YEAR_ATDS
      BillingPeriod.MONTH -> PRIME_VIDEO_PROMO_STB_ATDS
    }
  }
}
