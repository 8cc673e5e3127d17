/*
 * Task run with a controller callback stub and the controller it belongs to.
 */
package androidx.media3.session;

public interface b0_2 {
    void a(k0_2 controllerCallbackStub, o_2 controllerInfo);
}
