/*
 * Groups renderer, device and player descriptors for tracking; only rendererType lacks a default,
 * and os, osVersion, maker and agent default to android.os.Build values read at construction.
 */
package app.tracking

import android.os.Build
import com.belmenix.playnow.player.tracking.api.dto.Terminal

data class TrackerContext(
    val rendererType: String,
    val bufferSize: Int = 16,
    val platform: String? = null,
    val terminal: Terminal = Terminal.PHONE,
    val playerVersion: String? = null,
    val os: String? = Build.VERSION.BASE_OS,
    val osVersion: String? = Build.VERSION.RELEASE,
    val maker: String? = Build.MANUFACTURER,
    val agent: String? = Build.MODEL,
    val agentVersion: String? = null,
    val mimeType: String? = "DASH"
)
