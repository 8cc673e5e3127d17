/*
 * Wraps an ApiError in a no-argument Function0. The selector, fixed at construction, chooses which
 * of two static ApiError methods invoke calls.
 */
package com.belmenix.playnow.api.v2.common.dto;

import functions.Function0;

public final class ApiErrorSupplier implements Function0 {
    public final int selector;
    public final ApiError error;

    public ApiErrorSupplier(ApiError error, int selector) {
        this.selector = selector;
        this.error = error;
    }

    @Override
    public final Object invoke() {
        // Only 0 selects resolveErrorCode; every other value, negatives too, selects
        // resolveErrorCodeLazily.
        switch (selector) {
            case 0:
                return ApiError.resolveErrorCode(error);
            default:
                return ApiError.resolveErrorCodeLazily(error);
        }
    }
}
