/*
 * Back-press handler whose mode decides how the host is treated: mode 0 casts it to MainActivity
 * and any other mode to PlayerActivity, so a host that does not match its mode throws
 * ClassCastException. In the main activity, an AgreementsFragment shown inside the account tab
 * takes the press; otherwise the activity's own handleBackPress does. In the player, the press
 * enters picture-in-picture when allowed and otherwise runs PlayerActionCallback with 0.
 */
package com.belmenix.playnow.ui;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belmenix.playnow.ui.account.AccountTabFragment;
import com.belmenix.playnow.ui.account.account.youraccount.settings.agreements.AgreementsFragment;
import com.belmenix.playnow.ui.player.PlayerActionCallback;
import com.belmenix.playnow.ui.player.PlayerActivity;
import com.belmenix.playnow.ui.player.PlayerTimer;
import com.belmenix.playnow.ui.tabs.TabsFragment;

import app.push.util.PushUtils;

public final class ActivityBackCallback
extends OnBackPressedCallback {

    public final AppCompatActivity host;
    public final int mode;

    public ActivityBackCallback(AppCompatActivity activity, int mode) {
        // Starts enabled, so it handles presses as soon as it is added to a dispatcher.
        super(true);
        this.mode = mode;
        this.host = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.mode) {
            default: {
                PlayerTimer playerTimer = PlayerActivity.Companion;
                PlayerActivity playerActivity = (PlayerActivity)this.host;
                // Enters picture-in-picture only when it is enabled, canShowPictureInPicture
                // allows it, and it is not blocked. Otherwise the press closes the player.
                if (playerActivity.getPlayerViewModel().isStarted() && PushUtils.canShowPictureInPicture(playerActivity) && !playerActivity.getPlayerViewModel().isAndroidTV()) {
                    // Reached only when the view model reports started, canShowPictureInPicture
                    // returns true and the view model does not report Android TV; the break skips
                    // the PlayerActionCallback call.
                    playerActivity.enterPipMode();
                    break;
                }
                new PlayerActionCallback(playerActivity, 0).invoke();
                break;
            }
            case 0: {
                MainActivityCompanion mainActivityCompanion = MainActivity.Companion;
                MainActivity mainActivity = (MainActivity)this.host;
                Fragment currentFragment = mainActivity.currentFragment();
                boolean isTabs = currentFragment instanceof TabsFragment;
                AgreementsFragment agreementsFragment = null;
                TabsFragment tabsFragment = isTabs ? (TabsFragment)currentFragment : null;
                // Each step yields null when the one before does not match, so a non-tabs screen,
                // a non-account tab or an empty child container all end at handleBackPress.
                Fragment tabFragment = tabsFragment != null ? tabsFragment.getCurrentTabFragment() : null;
                Fragment accountFragment = tabFragment instanceof AccountTabFragment ? (AccountTabFragment)tabFragment : null;
                Fragment childFragment = accountFragment != null ? accountFragment.getChildFragmentManager().findFragmentById(2131362359) : null;
                if (childFragment instanceof AgreementsFragment) {
                    agreementsFragment = (AgreementsFragment)childFragment;
                }
                if (agreementsFragment != null) {
                    agreementsFragment.handleClose();
                    // Only one handler runs per press: the fragment's handleClose takes the place
                    // of the activity's handleBackPress.
                    break;
                }
                mainActivity.handleBackPress();
            }
        }
    }
}
