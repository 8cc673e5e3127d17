/*
 * Bridges the platform back-animation callback to a BackProgressCallback, wrapping each platform
 * BackEvent in a BackEventCompat. Start, progress and cancel events are dropped while the owning
 * factory's callback field is null, but invoke is always forwarded.
 */
package app.backanimation;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import androidx.activity.BackEventCompat;

/** Forwards back animation events to a {@link BackProgressCallback}. */
public final class BackAnimationCallbackAdapter implements OnBackAnimationCallback {

    public final BackCallbackFactory owner;
    public final BackProgressCallback callback;

    public BackAnimationCallbackAdapter(
        final BackCallbackFactory owner, final BackProgressCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onBackInvoked() {
        callback.invoke();
    }

    @Override
    public void onBackStarted(BackEvent backEvent) {
        // owner.callback is read on every event, so clearing it on the factory stops start,
        // progress and cancel from reaching the callback without unregistering this adapter.
        if (owner.callback != null) {
            callback.start(new BackEventCompat(backEvent));
        }
    }

    @Override
    public void onBackProgressed(BackEvent backEvent) {
        if (owner.callback != null) {
            callback.progress(new BackEventCompat(backEvent));
        }
    }

    @Override
    public void onBackCancelled() {
        if (owner.callback != null) {
            callback.cancel();
        }
    }
}
