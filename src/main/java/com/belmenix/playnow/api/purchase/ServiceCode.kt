/*
 * Picks the service code for a billing period: MONTH gives PRIME_VIDEO_VOUCHER_STB and YEAR gives
 * PRIME_VIDEO_VOUCHER_STB_1YEAR.
 */
package com.belmenix.playnow.api.purchase

enum class ServiceCode {
    PRIME_VIDEO_VOUCHER_STB,
    PRIME_VIDEO_VOUCHER_STB_1YEAR
    ;

    companion object {
        fun from(billingPeriod: BillingPeriod) = when (billingPeriod) {
            BillingPeriod.MONTH -> PRIME_VIDEO_VOUCHER_STB
            BillingPeriod.YEAR -> PRIME_VIDEO_VOUCHER_STB_1YEAR
        }
    }
}
