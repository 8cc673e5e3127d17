/*
 * Activity that on creation logs, sets its layout, blocks back presses and hands ActivityRestarter
 * an ActivityCallbackAction built from 24 and itself; it also logs when destroyed.
 */
package com.belmenix.playnow.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.datasource2.ActivityCallbackAction;

import restart.ActivityRestarter;

import com.belmenix.playnow.AppLogger;

public final class RestartActivity
extends AppCompatActivity {

    public static final RestartActivityCompanion Companion = new RestartActivityCompanion();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppLogger.INSTANCE.log("n7.RestartActivity", "RestartActivity onCreate()", null);
        this.setContentView(2131558430);
        EnabledBackCallback enabledBackCallback = new EnabledBackCallback(true);
        // Registered with this activity as lifecycle owner, so the enabled empty callback swallows
        // back presses and is removed when the activity is destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, enabledBackCallback);
        ActivityRestarter.schedule(new ActivityCallbackAction(24, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppLogger.INSTANCE.log("n7.RestartActivity", "Finishing RestartActivity", null);
    }
}
