/*
 * Result consumer that passes its three stored ints, in constructor order, to m0 on the controller
 * callback stub it receives.
 */
package androidx.media3.session;

public final class S_2 implements util.ResultConsumer {
    public final int a;
    public final int c;
    public final int d;

    public S_2(int i, int i2, int i3) {
        this.a = i;
        this.c = i2;
        this.d = i3;
    }

    @Override
    public final void c(Object obj) {
        k0_2 controllerCallbackStub = (k0_2) obj;
        controllerCallbackStub.m0(this.a, this.c, this.d);
    }
}
