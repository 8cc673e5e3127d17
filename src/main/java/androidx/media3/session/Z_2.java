/*
 * Result producer that runs the wrapped producer c through e0_2.O0, passing an L built from the
 * controller, the int and a mode of 0 or 1 chosen by a.
 */
package androidx.media3.session;

public final class Z_2 implements d0_2 {
    public final int a;
    public final d0_2 c;

    public Z_2(d0_2 r, int i) {
        this.a = i;
        this.c = r;
    }

    @Override
    public final Object g(y_2 session, o_2 controllerInfo, int i) {
        switch (this.a) {
            case 0: {
                guards.Nulls.check(session);
                L l = new L(controllerInfo, i, 0);
                e0_2.O0(null, controllerInfo, i, this.c, l);
                throw null;
            }
            // For any a other than 0, the value O0 returns becomes this producer's result.
            default: {
                L l = new L(controllerInfo, i, 1);
                return e0_2.O0(session, controllerInfo, i, this.c, l);
            }
        }
    }
}
