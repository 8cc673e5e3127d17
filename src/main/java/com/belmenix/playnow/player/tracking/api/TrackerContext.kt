package com.belmenix.playnow.player.tracking.api

import android.os.Build
import com.belmenix.playnow.player.tracking.api.dto.Terminal

/**
 * What the tracking session reports about the player and the device: the renderer, the platform and
 * the values sent with each session's init request. Events are posted once [batchSize] of them wait.
 */
data class TrackerContext(
    val rendererName: String,
    val rendererVersion: String? = null,
    val platform: String? = null,
    val terminal: Terminal = Terminal.PHONE,
    val os: String? = Build.VERSION.BASE_OS,
    val osVersion: String? = Build.VERSION.RELEASE,
    val device: String? = Build.MANUFACTURER,
    val analyticsUserAgent: String? = null,
    val agentNewFramework: String? = null,
    val streamType: String? = null,
    val deviceId: String? = null,
    val appVersion: String? = null,
    val brand: String? = device,
    val model: String? = Build.MODEL,
    val country: String? = null,
    val region: String? = null,
    val operator: String? = null,
    val networkType: String? = null,
    val connectionType: String? = null,
    val batchSize: Int = 16,
)
