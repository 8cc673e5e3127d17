/*
 * Record kept for one controller: a key object, a session holder, a replaceable state and command
 * set, a flag, and the pending-command queue c that X appends to under the registry lock.
 */
package androidx.media3.session;

import java.util.ArrayDeque;

public final class b_2 {
    public final Object a;
    public final app.ui.SessionHolder b;
    public m0_2 d;
    public media.CommandSet e;
    public final ArrayDeque c;
    public boolean f;

    public b_2(Object obj, app.ui.SessionHolder sessionHolder, m0_2 state, media.CommandSet playerState) {
        this.a = obj;
        this.b = sessionHolder;
        this.d = state;
        this.e = playerState;
        this.c = new ArrayDeque();
    }
}
