/*
 * Static helpers around platform back navigation: reading a Messenger extra from an Intent,
 * casting an object to OnBackInvokedCallback, and registering a callback at overlay priority.
 */
package app.backanimation;

import android.content.Intent;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackCallbackCompat {

    public static Object getClientCallbackMessenger(Intent intent) {
        return intent.getParcelableExtra(
                "ClientCallbackMessenger", android.os.Messenger.class);
    }

    public static OnBackInvokedCallback asCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static void registerCallback(OnBackInvokedDispatcher dispatcher, HeaderBinding callback) {
        // PRIORITY_OVERLAY places this callback ahead of default-priority callbacks in the
        // dispatcher.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }
}
