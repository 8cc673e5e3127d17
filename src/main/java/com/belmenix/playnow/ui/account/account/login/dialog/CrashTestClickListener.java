/*
 * Click listener whose action is fixed by the id given at construction: id 0 makes clicks do
 * nothing, while any other id throws a RuntimeException with a test-crash message on every click.
 */
package com.belmenix.playnow.ui.account.account.login.dialog;

import android.view.View;

public final class CrashTestClickListener implements View.OnClickListener {
    public final int listenerId;

    public CrashTestClickListener(int i) {
        this.listenerId = i;
    }

    private final void handleClick(View it) {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (this.listenerId) {
            case 0:
                return;
            default:
                throw new RuntimeException("Test crash!");
        }
    }
}
