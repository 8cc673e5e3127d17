package com.belmenix.playnow.api.v2.common.dto;

import android.net.Uri;

/**
 * Implemented by DTOs that can expose an Android Uri deep link.
 */
public interface DeepLinkHolder {
    Uri getDeepLink();
}
