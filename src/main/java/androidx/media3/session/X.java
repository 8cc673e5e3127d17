/*
 * Admits one controller command: it checks that command code d is registered for the controller
 * and asks the session's permission check. It then either runs the producer at once or queues it
 * in the controller's record for later.
 */
package androidx.media3.session;

public final class X implements Runnable {
    public final e0_2 a;
    public final o_2 c;
    public final int d;
    public final int g;
    public final y_2 r;
    public final d0_2 x;

    public X(e0_2 mediaSessionStub, o_2 controllerInfo, int i, int i2, y_2 session, d0_2 resultProducer) {
        this.a = mediaSessionStub;
        this.c = controllerInfo;
        this.d = i;
        this.g = i2;
        this.r = session;
        this.x = resultProducer;
    }

    @Override
    public final void run() {
        e0_2 mediaSessionStub = this.a;
        o_2 controllerInfo = this.c;
        int i = this.d;
        int i2 = this.g;
        y_2 session = this.r;
        d0_2 resultProducer = this.x;
        // An unregistered command code is answered with result -4 under id g, and nothing more
        // runs.
        if (!mediaSessionStub.d.hasRequest(controllerInfo, i)) {
            e0_2.V0(controllerInfo, i2, new o0_2(-4));
            return;
        }
        // Permission is checked against the controller returned by session.p, while replies still
        // go to the original controllerInfo; any nonzero code is sent back as the result.
        o_2 controllerInfoResolveController = session.p(controllerInfo);
        int iCheckPermission = session.e.G(session.k, controllerInfoResolveController, i);
        if (iCheckPermission != 0) {
            e0_2.V0(controllerInfo, i2, new o0_2(iCheckPermission));
            return;
        }
        // Code 27 runs immediately; every other code is wrapped in Q_2 and appended to the
        // controller's pending queue.
        if (i == 27) {
            resultProducer.g(session, controllerInfo, i2);
            return;
        }
        registry.ControllerRegistry controllers = mediaSessionStub.d;
        Q_2 pendingCommand = new Q_2(resultProducer, session, controllerInfo, i2);
        synchronized (controllers.lock) {
            // The lookup and the append happen under controllers.lock; when the controller has no
            // record, the command is dropped without a reply.
            b_2 controllerRecord = (b_2) ((collection.ControllerMap) controllers.map).getOrDefault(controllerInfo, null);
            if (controllerRecord != null) {
                controllerRecord.c.add(pendingCommand);
            }
        }
    }
}
