/*
 * Back-press callback with an empty handler: while enabled, it consumes each press, so the default
 * back action does not run.
 */
package com.belmenix.playnow.ui;

import androidx.activity.OnBackPressedCallback;

public final class EnabledBackCallback
extends OnBackPressedCallback {

    public EnabledBackCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public final void handleOnBackPressed() {
    }
}
