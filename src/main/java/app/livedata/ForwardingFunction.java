/*
 * Change handler that feeds one emitted value into a MediatorLiveData through a unary function,
 * with the mode choosing how the result is applied. The two constructors take the same arguments
 * in either order and set the same fields.
 */
package app.livedata;

import androidx.lifecycle.MediatorLiveData;

import app.dispatch.DispatchRunnable2;
import app.functions.UnaryFunction;
import kotlin.Unit;

/**
 * Forwards source data to a target property using the provided mapping logic.
 * Supports direct, non-null-only, background dispatch and predicate-filtered modes.
 */
public final class ForwardingFunction implements UnaryFunction {

    public final MediatorLiveData target;
    public final UnaryFunction function;
    public final int mode;

    public ForwardingFunction(
            final UnaryFunction function, final MediatorLiveData target, final int mode) {
        this.mode = mode;
        this.function = function;
        this.target = target;
    }

    public ForwardingFunction(
            final MediatorLiveData target, final UnaryFunction function, final int mode) {
        this.mode = mode;
        this.target = target;
        this.function = function;
    }

    @Override
    public Object invoke(Object p1) {
        switch (mode) {
            case 0: {
                Object result = function.invoke(p1);
                // setValue requires the main thread, so modes 0, 1 and the default mode must be
                // invoked there.
                target.setValue(result);
                break;
            }
            case 1: {
                Object result = (Object) function.invoke(p1);
                // In mode 1 a null result is dropped and the target keeps its previous value.
                if (result != null) {
                    target.setValue(result);
                }
                break;
            }
            case 2: {
                // Mode 2 does not call the function here; the target, function and value go to
                // DispatchRunnable2 with tag 4 on mergeExecutor.
                DispatchRunnable2 task = new DispatchRunnable2(target, function, p1, 4);
                LiveDataKt.mergeExecutor.execute(task);
                break;
            }
            default: {
                Object result = function.invoke(p1);
                // In the default mode the function acts as a predicate, and its Boolean decides
                // whether the original p1, not the result, is set. A null or non-Boolean result
                // throws.
                if ((Boolean) result) {
                    target.setValue(p1);
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
