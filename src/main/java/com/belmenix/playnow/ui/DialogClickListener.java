/*
 * Dialog button listener whose action number selects the behavior: 0 dismisses the dialog, while 1
 * and any other value leave it alone here.
 */
package com.belmenix.playnow.ui;

import android.content.DialogInterface;

public final class DialogClickListener
implements DialogInterface.OnClickListener {

    public final int action;

    public DialogClickListener(int action) {
        this.action = action;
    }

    private final void ignoreClick(DialogInterface dialogInterface, int which) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            // Value 2, which ExitConfirmDialogFragment and InfoDialogFragment pass, lands here and
            // does nothing.
            default: {
                break;
            }
            case 1: {
                MainActivityCompanion mainActivityCompanion = MainActivity.Companion;
                break;
            }
            case 0: {
                MainActivityCompanion mainActivityCompanion = MainActivity.Companion;
                dialogInterface.dismiss();
            }
        }
    }
}
