/*
 * Callback object that serves three interfaces, with the meaning of target set by which one is
 * called. As a ListenerEvent it passes target, as AudioSettings, to Q0 on the received object. As
 * a d0_2 it builds the item list and start values for session.n, and kind decides whether target
 * is a whole List or a single MediaEntry. As a SuccessListener it stores retain in preferences,
 * with target used as a Context.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.media3.session.d0_2;
import androidx.media3.session.k0_2;
import androidx.media3.session.o_2;
import androidx.media3.session.y_2;

import app.events.ListenerEvent;
import app.playback.AudioSettings;
import app.playback.MediaEntry;
import app.prefs.ExecutorFactory;
import app.tasks.SuccessListener;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class SessionResultCallback implements SuccessListener, d0_2, ListenerEvent {
    /**
     * Only g() reads kind. Kind 1 expects target to be a List, and every other value expects a
     * single MediaEntry.
     */
    public final int kind;
    public final Object target;
    /**
     * retain has two uses. In g() a true value sends index -1 and the fixed position constant in
     * place of values read from session.s. In onSuccess it is the boolean that gets stored.
     */
    public final boolean retain;

    public SessionResultCallback(int kind, Object target, boolean retain) {
        this.kind = kind;
        this.target = target;
        this.retain = retain;
    }

    @Override
    public void dispatch(Object obj) {
        ((k0_2) obj).Q0((AudioSettings) this.target, this.retain);
    }

    @Override
    public Object g(y_2 session, o_2 controller, int index) {
        switch (this.kind) {
            case 1:
                // When retain is false, index and position come from session.s b0() and O0() and
                // are passed on unchanged.
                int startIndex = this.retain ? -1 : session.s.b0();
                long startPosition = -9223372036854775807L;
                if (!this.retain) {
                    startPosition = session.s.O0();
                }
                return session.n(controller, (List) this.target, startIndex, startPosition);
            default:
                // The single MediaEntry is wrapped in a one-item immutable list, so both branches
                // hand session.n a list.
                ImmutableList items = ImmutableList.p((MediaEntry) this.target);
                boolean reset = this.retain;
                int itemIndex = -1;
                if (!reset) {
                    itemIndex = session.s.b0();
                }
                boolean resetPosition = this.retain;
                long itemPosition = -9223372036854775807L;
                if (!resetPosition) {
                    itemPosition = session.s.O0();
                }
                return session.n(controller, items, itemIndex, itemPosition);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        // The success value is not used, and only the fact of success triggers the write.
        Void unused = (Void) obj;
        // target must be a Context in this path. apply() writes asynchronously, so a read right
        // after may still see the old value.
        SharedPreferences.Editor edit = ExecutorFactory.getPreferences((Context) this.target).edit();
        edit.putBoolean("proxy_retention", this.retain);
        edit.apply();
    }
}
