/*
 * Checked exception with a fixed message that keeps the RetrofitException behind it and exposes
 * NDCA_PLAYBACK_FORBIDDEN as a static code shared by every instance.
 */
package com.belmenix.playnow.player.exception;

import errors.ErrorCodeCompanion;

import com.belmenix.common.http.okhttp3.retrofit.RetrofitException;
import com.belmenix.playnow.api.v2.common.dto.ApiError;

public final class NdcaForbiddenException
extends Exception {

    public static final ErrorCodeCompanion Companion = new ErrorCodeCompanion();
    public static final ApiError.ErrorCode errorCode = ApiError.ErrorCode.NDCA_PLAYBACK_FORBIDDEN;
    /**
     * Not passed to super, so getCause() returns null unless initCause is called.
     */
    private final RetrofitException retrofitException;

    public NdcaForbiddenException(RetrofitException retrofitException) {
        super("Playback not allowed due to Network Dependent Content Availability");
        this.retrofitException = retrofitException;
    }
}
