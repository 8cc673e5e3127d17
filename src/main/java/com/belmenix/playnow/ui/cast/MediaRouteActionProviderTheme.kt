/*
 * A media route action provider that replaces its dialog factory at construction. The nested
 * fragments build the chooser and controller dialogs with the BaseCastChooserDialog style, so both
 * share one look.
 */
package com.belmenix.playnow.ui.cast

import android.content.Context
import androidx.mediarouter.app.MediaRouteActionProvider
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import com.belmenix.playnow.R

/**
 * Helper class to skin parent dialogs.
 */
class MediaRouteActionProviderTheme(context: Context) : MediaRouteActionProvider(context) {

    init {
        // Set in init, so the factory is already replaced before the provider opens any dialog.
        dialogFactory = CastRouteActionProvider()
    }

    companion object

    class ChooserDialogFactory : MediaRouteChooserDialogFragment() {
        override fun onCreateChooserDialog(context: Context, savedInstanceState: android.os.Bundle?): MediaRouteChooserDialog {
            return MediaRouteChooserDialog(context, R.style.BaseCastChooserDialog)
        }
    }

    /**
     * Uses the same style as the chooser dialog.
     */
    class ControllerDialogFactory : MediaRouteControllerDialogFragment() {
        override fun onCreateControllerDialog(context: Context, savedInstanceState: android.os.Bundle?): MediaRouteControllerDialog {
            return MediaRouteControllerDialog(context, R.style.BaseCastChooserDialog)
        }
    }
}
