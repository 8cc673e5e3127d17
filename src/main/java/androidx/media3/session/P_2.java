/*
 * Result producer that wraps the single media item in c in a one-element immutable list and passes
 * it to session.j for the requesting controller.
 */
package androidx.media3.session;

import com.google.common.collect.ImmutableList;

public final class P_2 implements d0_2 {
    public final int a;
    public final media.MediaItemRef c;

    public P_2(media.MediaItemRef mediaItem, int i) {
        this.a = i;
        this.c = mediaItem;
    }

    @Override
    public final Object g(y_2 session, o_2 controllerInfo, int i) {
        switch (this.a) {
            case 0:
                return session.j(controllerInfo, ImmutableList.of(this.c));
            case 1:
                return session.j(controllerInfo, ImmutableList.of(this.c));
            default:
                return session.j(controllerInfo, ImmutableList.of(this.c));
        }
    }
}
