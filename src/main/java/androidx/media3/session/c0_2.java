/*
 * Callback that receives a controller callback stub, its controller and a list in one call.
 */
package androidx.media3.session;

import java.util.List;

public interface c0_2 {
    void b(k0_2 controllerCallbackStub, o_2 controllerInfo, List list);
}
