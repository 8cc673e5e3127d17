package com.belmenix.playnow.api.v2.common.dto

import android.net.Uri

/** Something that can be opened through a deep link. */
interface DeepLinkHolder {
    val deepLink: Uri?
}
