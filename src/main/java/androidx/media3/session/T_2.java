/*
 * Result consumer that calls d0 on the received controller callback stub with the stored int and
 * then the boolean.
 */
package androidx.media3.session;

public final class T_2 implements util.ResultConsumer {
    public final boolean a;
    public final int c;

    public T_2(int i, boolean z) {
        this.a = z;
        this.c = i;
    }

    @Override
    public final void c(Object obj) {
        k0_2 controllerCallbackStub = (k0_2) obj;
        controllerCallbackStub.d0(this.c, this.a);
    }
}
