/*
 * Runs a result producer for a controller only after the registry still accepts it. A controller
 * that is not connected is skipped with no reply. Otherwise, when a callback d is given it must be
 * registered for the controller, or when d is null hasTrack must accept r. Either failure sends
 * result -4 under id g. Passing checks calls x.g with session y.
 */
package androidx.media3.session;

public final class W_2 implements Runnable {
    public final e0_2 a;
    public final o_2 c;
    public final l0_2 d;
    public final int g;
    public final int r;
    public final d0_2 x;
    public final y_2 y;

    public W_2(e0_2 mediaSessionStub, o_2 info, l0_2 cb, int i, int i2, d0_2 r, y_2 s) {
        this.a = mediaSessionStub;
        this.c = info;
        this.d = cb;
        this.g = i;
        this.r = i2;
        this.x = r;
        this.y = s;
    }

    @Override
    public final void run() {
        registry.ControllerRegistry controllers = this.a.d;
        o_2 controllerInfo = this.c;
        if (controllers.isConnected(controllerInfo)) {
            l0_2 cb = this.d;
            if (cb != null) {
                if (!controllers.hasCallback(controllerInfo, cb)) {
                    e0_2.V0(controllerInfo, this.g, new o0_2(-4));
                    return;
                }
            } else if (!controllers.hasTrack(controllerInfo, this.r)) {
                e0_2.V0(controllerInfo, this.g, new o0_2(-4));
                return;
            }
            this.x.g(this.y, controllerInfo, this.g);
        }
    }
}
