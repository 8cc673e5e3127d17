/*
 * Runnable whose int a picks one action against session c for controller d. Value 0 calls
 * session.e.D for the controller unless session.h() is true or, while flag x is set, y_2.i accepts
 * the controller. Values 1 to 7 dispatch a fixed command code through U0, with W0 wrapping a j_2
 * callback. Value 8 and any other value dispatch command 1 with an ActionCallback bound to the
 * stub and controller.
 */
package androidx.media3.session;

public final class a_2 implements Runnable {
    public final int a;
    public final y_2 c;
    public final o_2 d;

    public a_2(y_2 session, o_2 controllerInfo, int i) {
        this.a = i;
        this.c = session;
        this.d = controllerInfo;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                y_2 session = this.c;
                if (!session.h()) {
                    boolean z = session.x;
                    o_2 controllerInfo = this.d;
                    // While x is set, a controller accepted by y_2.i is skipped with no call. If g
                    // accepts it, x is cleared so later runs skip both checks, and the call below
                    // still happens.
                    if (z) {
                        if (y_2.i(controllerInfo)) {
                            return;
                        }
                        if (session.g(controllerInfo)) {
                            session.x = false;
                        }
                    }
                    session.e.D(session.k, controllerInfo);
                }
                break;
            case 1:
                e0_2 mediaSessionStub = this.c.g;
                app.callbacks.CallbackDispatcher callbackDispatcherWrapCallback = e0_2.W0(new androidx.core.view.j_2(13));
                // Every dispatch passes Integer.MIN_VALUE as U0's second argument. Case values map
                // to command codes: 1 and 7 to 1, 2 to 9, 3 to 7, 4 to 12, 5 to 11, 6 to 3.
                mediaSessionStub.U0(this.d, Integer.MIN_VALUE, 1, callbackDispatcherWrapCallback);
                break;
            case 2:
                e0_2 mediaSessionStub2 = this.c.g;
                app.callbacks.CallbackDispatcher callbackDispatcherWrapCallback2 = e0_2.W0(new androidx.core.view.j_2(21));
                mediaSessionStub2.U0(this.d, Integer.MIN_VALUE, 9, callbackDispatcherWrapCallback2);
                break;
            case 3:
                e0_2 mediaSessionStub3 = this.c.g;
                app.callbacks.CallbackDispatcher callbackDispatcherWrapCallback3 = e0_2.W0(new androidx.core.view.j_2(17));
                mediaSessionStub3.U0(this.d, Integer.MIN_VALUE, 7, callbackDispatcherWrapCallback3);
                break;
            case 4:
                e0_2 mediaSessionStub4 = this.c.g;
                app.callbacks.CallbackDispatcher callbackDispatcherWrapCallback4 = e0_2.W0(new androidx.core.view.j_2(20));
                mediaSessionStub4.U0(this.d, Integer.MIN_VALUE, 12, callbackDispatcherWrapCallback4);
                break;
            case 5:
                e0_2 mediaSessionStub5 = this.c.g;
                app.callbacks.CallbackDispatcher callbackDispatcherWrapCallback5 = e0_2.W0(new androidx.core.view.j_2(16));
                mediaSessionStub5.U0(this.d, Integer.MIN_VALUE, 11, callbackDispatcherWrapCallback5);
                break;
            case 6:
                e0_2 mediaSessionStub6 = this.c.g;
                app.callbacks.CallbackDispatcher callbackDispatcherWrapCallback6 = e0_2.W0(new androidx.core.view.j_2(26));
                mediaSessionStub6.U0(this.d, Integer.MIN_VALUE, 3, callbackDispatcherWrapCallback6);
                break;
            case 7:
                e0_2 mediaSessionStub7 = this.c.g;
                app.callbacks.CallbackDispatcher callbackDispatcherWrapCallback7 = e0_2.W0(new androidx.core.view.j_2(13));
                mediaSessionStub7.U0(this.d, Integer.MIN_VALUE, 1, callbackDispatcherWrapCallback7);
                break;
            case 8:
                e0_2 mediaSessionStub8 = this.c.g;
                mediaSessionStub8.getClass();
                o_2 controllerInfo2 = this.d;
                mediaSessionStub8.U0(controllerInfo2, Integer.MIN_VALUE, 1, e0_2.W0(new actions.ActionCallback(12, mediaSessionStub8, controllerInfo2)));
                break;
            default:
                e0_2 mediaSessionStub9 = this.c.g;
                mediaSessionStub9.getClass();
                o_2 controllerInfo3 = this.d;
                mediaSessionStub9.U0(controllerInfo3, Integer.MIN_VALUE, 1, e0_2.W0(new actions.ActionCallback(12, mediaSessionStub9, controllerInfo3)));
                break;
        }
    }
}
