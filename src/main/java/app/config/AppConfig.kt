package app.config

import app.cache.holder.DeviceConfig

object AppConfig {
    /** A wide (tablet) screen. */
    val isWideScreen: Boolean get() = DeviceConfig.isTablet
}
