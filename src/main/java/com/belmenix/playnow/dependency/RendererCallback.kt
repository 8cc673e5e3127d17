/*
 * Pushes a value received as a callback onto an ExoPlayerRenderer, logging it first: callbackId 0
 * reads a nullable Boolean into usesL3Security, and any other id reads a nullable DashCorrections
 * into dashCorrections.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.player.entity.remoteconfig.DashCorrections
import unnamed.ExoPlayerRenderer

class RendererCallback(
    private val renderer: ExoPlayerRenderer,
    private val callbackId: Int
) :
    Function1<Any?, Unit> {
    private val tag: String = "n7.playerModule"

    override fun invoke(p1: Any?) {
        when (callbackId) {
            0 -> {
                val force = p1 as Boolean?
                AppLogger.d(tag, "Force L3: $force", null)
                // A null flag keeps the current security setting, whereas a null DashCorrections
                // is assigned as is.
                if (force != null) {
                    renderer.usesL3Security = force
                }
            }
            else -> {
                val dash = p1 as DashCorrections?
                AppLogger.d(tag, "DashCorrections:" + (dash?.toString() ?: "null"), null)
                renderer.dashCorrections = dash
            }
        }
    }
}
