package com.belmenix.playnow.player.renderer.exoplayer

/**
 * One report of dropped video frames: how many were dropped over [elapsedMs], and when (device
 * uptime, [realtimeMs]).
 */
data class EventData(
    val droppedFrames: Int,
    val elapsedMs: Long,
    val realtimeMs: Long,
)
