/*
 * Change handler bound to one ActionHandler, whose mode is fixed at construction and picks the
 * same branch for every value. Any non-zero mode, including negatives, goes to onSecondary. The
 * handler's outcome is not used and Unit is returned.
 */
package app.livedata;

import app.functions.UnaryFunction;
import kotlin.Unit;

/**
 * Passes the value to {@link ActionHandler#onPrimary} in mode 0 and to
 * {@link ActionHandler#onSecondary} otherwise.
 */
public final class SwitchingFunction implements UnaryFunction {

    public final int mode;
    public final ActionHandler target;

    public SwitchingFunction(final ActionHandler target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public Object invoke(Object x) {
        switch (mode) {
            case 0:
                target.onPrimary(x);
                break;
            default:
                target.onSecondary(x);
                break;
        }
        return Unit.INSTANCE;
    }
}
