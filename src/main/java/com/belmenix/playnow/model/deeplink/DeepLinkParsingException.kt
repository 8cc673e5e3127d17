/*
 * Signals a deep link Uri that failed to parse, keeping the cause.
 */
package com.belmenix.playnow.model.deeplink

import android.net.Uri

class DeepLinkParsingException(private val deepLink: Uri, reason: Throwable) :
    Exception("Could not parse deep link '$deepLink': ${reason.message}", reason)
