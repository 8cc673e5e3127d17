/*
 * Wraps each BackProgressCallback in an adapter bound to this factory, and the factory's callback
 * field gates the forwarded events.
 */
package app.backanimation;

import android.window.OnBackInvokedCallback;

public final class BackCallbackFactory extends BackCallbackBase {
    @Override
    public final OnBackInvokedCallback createCallback(final BackProgressCallback callback) {
        return new BackAnimationCallbackAdapter(this, callback);
    }
}
