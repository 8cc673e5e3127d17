package com.belmenix.common.android.util

import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
private fun encodedList(address: List<String>): String =
    address.joinToString(",") { Uri.encode(it, "@") }

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
fun buildMailtoUri(
    address: List<String>,
    cc: List<String>?,
    bcc: List<String>?,
    subject: String?,
    body: String?
): Uri {
    // Addresses are percent-encoded and placed in the opaque part without further encoding. Optional
    // fields follow as a query string.
    return Uri.parse(
        Uri.Builder()
            .scheme("mailto")
            .encodedOpaquePart(encodedList(address))
            .build()
            .toString() + Uri.Builder()
            .also { builder ->
                cc?.let(::encodedList)
                    ?.let { cc -> builder.appendQueryParameter("cc", cc) }
                // cc and bcc lists are percent-encoded before Uri.Builder adds them: query below
                // takes Uri.Builder's own encoding off again.
                bcc?.let(::encodedList)
                    ?.let { bcc -> builder.appendQueryParameter("bcc", bcc) }
                subject?.let { sub -> builder.appendQueryParameter("subject", sub) }
                body?.let { bd -> builder.appendQueryParameter("body", bd) }
            }
            .build()
            .query
            ?.let { query -> "?$query" }
            .orEmpty()
    )
}
