package com.belmenix.playnow.ui.cast;

import androidx.mediarouter.app.s_2;
import androidx.mediarouter.app.t_2;

/**
 * Supplies the themed media route dialog fragments.
 */
public final class CastRouteActionProvider extends t_2 {

    @Override
    public final androidx.mediarouter.app.e_2 a() {
        // A new chooser fragment is created on every call.
        return new MediaRouteActionProviderTheme.ChooserDialogFragment();
    }

    @Override
    public final s_2 b() {
        // A new controller fragment is created on every call.
        return new MediaRouteActionProviderTheme.ControllerDialogFragment();
    }
}
