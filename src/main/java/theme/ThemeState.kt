package theme

import app.cache.holder.DeviceConfig

/** The app theme as DeviceConfig keeps it. */
object ThemeState {
    val isDarkTheme: Boolean get() = DeviceConfig.darkTheme
}
