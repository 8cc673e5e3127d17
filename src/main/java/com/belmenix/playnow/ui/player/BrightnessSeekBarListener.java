/*
 * Applies seek bar movements to the brightness of the player's activity window and reports each
 * new progress value to the view model's media analytics. The window attributes are written only
 * when the fragment has an activity and is added; otherwise an info message is logged. The
 * analytics call runs in both cases.
 */
package com.belmenix.playnow.ui.player;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.belmenix.playnow.AppLogger;

public final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final VerticalSeekbarPlayerBaseFragment fragment;

    public BrightnessSeekBarListener(VerticalSeekbarPlayerBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        VerticalSeekbarPlayerBaseFragment fragment = this.fragment;
        Activity activity = fragment.getActivity();
        if (activity != null && fragment.isAdded()) {
            // Seek bar range 0..255 maps to window brightness 0..1.
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // Float division keeps the fraction: progress 128 gives about 0.502, while 255 gives
            // full brightness 1.0.
            attributes.screenBrightness = progress / 255.0F;
            activity.getWindow().setAttributes(attributes);
        } else {
            AppLogger.INSTANCE.info("app.VerticalSeekbarPlayerBaseFragment", "Fragment not attached to an activity", null);
        }

        PlayerViewModel viewModel = fragment.getPlayerViewModel();
        Integer progressValue = progress;
        viewModel.getMediaAnalytics().saveData(progressValue);
    }

    /**
     * The interface requires these touch callbacks; brightness follows progress alone, so both
     * stay empty.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
