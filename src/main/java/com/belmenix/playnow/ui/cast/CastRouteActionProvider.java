/*
 * Overrides the media route dialog factory so both the route chooser and the route controller
 * dialogs are built from MediaRouteActionProviderTheme's nested fragment classes.
 */
package com.belmenix.playnow.ui.cast;

import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

/**
 * Supplies the themed media route dialog fragments.
 */
public final class CastRouteActionProvider extends MediaRouteDialogFactory {

    @Override
    public final androidx.mediarouter.app.MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        // A new fragment instance is created on every call, so no dialog state carries over
        // between showings.
        return new MediaRouteActionProviderTheme.ChooserDialogFactory();
    }

    @Override
    public final MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new MediaRouteActionProviderTheme.ControllerDialogFactory();
    }
}
