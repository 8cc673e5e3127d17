/*
 * Adapts one result callback type to two fragment handlers, choosing between them by a kind code
 * fixed at construction.
 */
package com.belmenix.playnow.ui.cast.settings;

import functions.ResultCallback;
import app.media2.AudioItem;
import app.media2.PlayerTracks;

public final class CastSettingsDispatcher implements ResultCallback {
    public final int kind;
    public final CastSettingsFragment fragment;

    public CastSettingsDispatcher(CastSettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 casts the argument to PlayerTracks for subtitles; every other kind casts it to
        // AudioItem, so an object of the wrong type throws ClassCastException.
        switch (kind) {
            case 0:
                // Whatever the static handler returns is passed back as the callback result.
                return CastSettingsFragment.onSubtitlesTrackSelected(fragment, (PlayerTracks) obj);
            default:
                return CastSettingsFragment.onAudioTrackSelected(fragment, (AudioItem) obj);
        }
    }
}
