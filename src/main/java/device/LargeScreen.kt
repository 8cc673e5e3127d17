package device

import android.content.Context

/** Whether the screen is a large (tablet) one, where errors show full screen. */
val Context.hasLargeScreen: Boolean get() = isTablet()
