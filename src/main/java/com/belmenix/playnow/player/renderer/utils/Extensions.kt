/*
 * Android helpers for the player's renderer: they find the hosting Activity from a Context or
 * View, read that Activity's display for HDR support and refresh rate, ask for a 50 Hz display
 * mode, and flatten ExoPlayer codec info into string pairs. The display helpers rely on
 * getDisplayCompat, which uses Activity.display on API 30+ and the window manager's default
 * display on older versions.
 */
@file:JvmName("ExtensionsKt")

package com.belmenix.playnow.player.renderer.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.util.Log
import android.view.Display
import android.view.View
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo

const val TAG = "n7.extensions"

/**
 * Recursively unwraps each ContextWrapper's baseContext until it reaches an Activity; a Context
 * that is neither, such as an application context, gives null.
 */
internal tailrec fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> this.baseContext.findActivity()
        else -> null
    }
}

internal fun Activity.getDisplayCompat(): Display? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) display
    else this.windowManager.defaultDisplay

internal fun Activity.isHdrSupported(): Boolean = when {
    // On API 30+ a null display counts as no HDR support.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> this.display?.isHdr ?: false
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> this.windowManager.defaultDisplay.isHdr
    else -> this.windowManager.defaultDisplay.hdrCapabilities.supportedHdrTypes.isNotEmpty()
}

internal fun Activity.setPreferredRefreshRate() {
    this.getDisplayCompat()?.let { display ->
        val supportedModes = display.supportedModes
        val layoutParams = this.window.attributes
        with(supportedModes) {
            val refreshRates = map { it.refreshRate }
            val alternativeRefreshRates =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    "alternativeRefreshRates: ${map { it.alternativeRefreshRates }}"
                } else {
                    "alternativeRefreshRates not available"
                }

            Log.d(
                TAG,
                "Available refreshRates: $refreshRates $alternativeRefreshRates"
            )

            // Takes the first mode whose refresh rate is exactly 50f; if no mode matches, the
            // window attributes stay as they are.
            firstOrNull { it.refreshRate == 50f }?.let { mode ->
                Log.d(
                    TAG,
                    "Setting preferredDisplayMode: to ${mode.physicalWidth}x${mode.physicalHeight}@${mode.refreshRate}"
                )
                layoutParams.preferredDisplayModeId = mode.modeId
                // Assigning the attributes back to the window is what applies the chosen
                // preferredDisplayModeId.
                this@setPreferredRefreshRate.window.attributes = layoutParams
            }
        }
    }
}

/**
 * Each key is the prefix plus a field name, so prefix "video." gives "video.name"; profile levels
 * are joined as "profile:level" pairs separated by ", ".
 */
internal fun MediaCodecInfo.toMap(prefix: String): Map<String, String> = mapOf(
    "${prefix}adaptive" to adaptive.toString(),
    "${prefix}codecMimeType" to codecMimeType,
    "${prefix}mimeType" to mimeType,
    "${prefix}hardwareAccelerated" to hardwareAccelerated.toString(),
    "${prefix}name" to name,
    "${prefix}secure" to secure.toString(),
    "${prefix}softwareOnly" to softwareOnly.toString(),
    "${prefix}tunneling" to tunneling.toString(),
    "${prefix}vendor" to vendor.toString(),
    "${prefix}profileLevels" to profileLevels.joinToString { "${it.profile}:${it.level}" }
)

internal fun android.view.View.findActivityFromView(): Activity? {
    return context.findActivity()
}

/**
 * Null when the Activity has no display.
 */
internal fun Activity.getRefreshRate(): Float? = getDisplayCompat()?.refreshRate
