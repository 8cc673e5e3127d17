/*
 * Two int tables indexed by enum ordinal and filled once when the class initializes. One turns
 * EntityType constants into 1 to 5, the other turns ApiError.ErrorCode constants into 1 to 19, and
 * every unlisted constant stays 0. For example, a lookup with EntityType.VOD gives 3, while
 * EntityType.TVOD, which is not listed, gives 0. Each assignment sits in its own try, so one
 * absent constant cannot stop the rest.
 */
package com.belmenix.playnow.ui;

import com.belmenix.playnow.api.v2.common.dto.ApiError;
import com.belmenix.playnow.api.v2.common.dto.EntityType;

public abstract class ApiErrorSwitchMaps {

    /**
     * LIVE 1, EPG_ITEM 2, VOD 3, VOD_SERIAL 4, VOD_EPISODE 5; these numbers differ from the
     * EntityType table in UpdateAppStateSwitchMaps.
     */
    public static final int[] $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType;
    /**
     * The 19 listed codes get 1 to 19 in the order written, from AUTHENTICATION_REQUIRED at 1 to
     * GEO_TOKEN_FORBIDDEN at 19.
     */
    public static final int[] $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$ApiError$ErrorCode;

    static {
        // Sized from values() of the enum loaded at run time, so every ordinal is a valid index
        // and unassigned slots start at 0.
        int[] entityTypes = new int[EntityType.values().length];
        // If LIVE does not exist in the EntityType loaded at run time, the JVM throws
        // NoSuchFieldError; it is swallowed, the slot stays 0 and the next entry still runs.
        try {
            entityTypes[EntityType.LIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.EPG_ITEM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.VOD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.VOD_SERIAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.VOD_EPISODE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType = entityTypes;
        int[] errorCodes = new int[ApiError.ErrorCode.values().length];
        // Each code is guarded separately, as above, so an absent one only leaves its own slot at
        // 0.
        try {
            errorCodes[ApiError.ErrorCode.AUTHENTICATION_REQUIRED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.GEOIP_FILTER_FAILED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.TOKEN_GENERATION_FAILURE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.HTTP_SESSION_LIMIT_EXCEEDED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.ITEM_NOT_PAID.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.VIDEO_SESSION_LIMIT_EXCEEDED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.LIVE_NOT_AVAILABLE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.RECORDING_DOES_NOT_EXIST.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.RECORDING_ALREADY_EXISTS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.CANNOT_CREATE_NPVR_IN_PAST.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.CANNOT_CREATE_NPVR_IN_FUTURE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.REMINDER_DOES_NOT_EXIST.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.REMINDER_ACCESS_DENIED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.QUOTA_NOT_AVAILABLE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.QUOTA_LIMIT_EXCEEDED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.PRODUCT_DOES_NOT_EXIST.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.BOOKMARK_ITEM_EXISTS.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.BOOKMARK_ITEM_DOES_NOT_EXIST.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodes[ApiError.ErrorCode.GEO_TOKEN_FORBIDDEN.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$ApiError$ErrorCode = errorCodes;
    }
}
