package app.cache.holder

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.provider.Settings

/**
 * Process-wide device and theme flags read by adapters, view holders and fragments.
 *
 * The size and platform flags come from the current configuration (smallest width of 600dp or
 * more is a tablet, a television UI mode is a TV or set-top box). The theme flags follow the kids
 * theme, which MainActivity switches on and off: the kids theme is the bright one, so it uses the
 * bright logo variants and the alternative (light) styles.
 */
open class DeviceConfig {

    companion object {
        private const val TABLET_MIN_WIDTH_DP = 600

        /** Set by MainActivity when it applies the kids theme, cleared with the normal theme. */
        @JvmStatic
        @Volatile
        var isKidsMode: Boolean = false

        /** Hides the EPG sections device-wide; the full layouts show it. */
        @JvmStatic
        @Volatile
        var isEpgHidden: Boolean = false

        private val configuration: Configuration
            get() = Resources.getSystem().configuration

        @JvmStatic
        fun isTablet(context: Context): Boolean =
            context.resources.configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP

        @JvmStatic
        fun isPhone(context: Context): Boolean = !isTablet(context)

        /** False when the user turned animations off (animator duration scale 0). */
        @JvmStatic
        fun isAnimated(context: Context): Boolean =
            Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f

        @JvmStatic
        val isTablet: Boolean
            get() = configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP

        @JvmStatic
        val isTabletLayout: Boolean
            get() = isTablet

        @JvmStatic
        val isTv: Boolean
            get() = configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION

        /** A set-top box runs the TV UI mode. */
        @JvmStatic
        val isStb: Boolean
            get() = isTv

        @JvmStatic
        val isLargeLayout: Boolean
            get() = isTablet || isTv

        @JvmStatic
        val isMobilePlatform: Boolean
            get() = !isTv

        @JvmStatic
        val controlsForPhone: Boolean
            get() = !isTablet

        @JvmStatic
        val isLandscape: Boolean
            get() = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        @JvmStatic
        val isBright: Boolean
            get() = isKidsMode

        @JvmStatic
        val useBrightLogos: Boolean
            get() = isKidsMode

        @JvmStatic
        val useBrightImages: Boolean
            get() = isKidsMode

        @JvmStatic
        val useBrightColorLogos: Boolean
            get() = isKidsMode

        @JvmStatic
        val useColorSquareImages: Boolean
            get() = isKidsMode

        @JvmStatic
        val isLightTheme: Boolean
            get() = isKidsMode

        @JvmStatic
        val darkTheme: Boolean
            get() = !isKidsMode

        @JvmStatic
        val useAlternativeStyle: Boolean
            get() = isKidsMode

        @JvmStatic
        val alternateIcons: Boolean
            get() = isKidsMode
    }
}
