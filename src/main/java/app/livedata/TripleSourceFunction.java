/*
 * Change handler that recomputes a MediatorLiveData from an emitted value x and the current values
 * of two other LiveData sources through a three-argument function. Modes 0 to 2 call the function
 * now with x in slot one, two or three and setValue the result. Mode 3, mode 4 and any other mode
 * read both sources now and hand everything to a DispatchRunnable in mode 0 on the shared merge
 * executor, which calls the function there and posts the result.
 */
package app.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.functions.TernaryFunction;
import app.functions.UnaryFunction;
import kotlin.Unit;

public final class TripleSourceFunction implements UnaryFunction {

    public final LiveData sourceA;
    public final LiveData sourceB;
    public final MediatorLiveData target;
    public final TernaryFunction function;
    public final int mode;

    public TripleSourceFunction(
            final LiveData sourceA, final LiveData sourceB, final MediatorLiveData target,
            final TernaryFunction function, final int mode) {
        this.mode = mode;
        this.sourceA = sourceA;
        this.sourceB = sourceB;
        this.target = target;
        this.function = function;
    }

    @Override
    public Object invoke(Object x) {
        switch (mode) {
            case 0: {
                Object p2 = sourceA.getValue();
                Object p3 = sourceB.getValue();
                // setValue requires the main thread, so modes 0 to 2 must be invoked there.
                Object object = function.invoke(x, p2, p3);
                target.setValue(object);
                break;
            }
            case 1: {
                Object p1 = sourceA.getValue();
                Object p3 = sourceB.getValue();
                Object object = function.invoke(p1, x, p3);
                target.setValue(object);
                break;
            }
            case 2: {
                Object p1 = sourceA.getValue();
                Object p2 = sourceB.getValue();
                Object object = function.invoke(p1, p2, x);
                target.setValue(object);
                break;
            }
            case 3: {
                // Sources are read before dispatch, so the task works with their values from
                // emission time, not from when it runs.
                Object valueA = sourceA.getValue();
                Object valueB = sourceB.getValue();
                // DispatchRunnable mode 0 calls function(third, fourth, fifth), so this call
                // receives (x, A, B) and its result arrives through postValue.
                DispatchRunnable task = new DispatchRunnable(target, function, x, valueA, valueB, 0);
                LiveDataKt.mergeExecutor.execute(task);
                break;
            }
            case 4: {
                Object valueA = sourceA.getValue();
                Object valueB = sourceB.getValue();
                // Here the function receives (A, x, B).
                DispatchRunnable task = new DispatchRunnable(target, function, valueA, x, valueB, 0);
                LiveDataKt.mergeExecutor.execute(task);
                break;
            }
            default: {
                Object valueA = sourceA.getValue();
                Object valueB = sourceB.getValue();
                // Any unlisted mode lands here with x last: (A, B, x).
                DispatchRunnable task = new DispatchRunnable(target, function, valueA, valueB, x, 0);
                LiveDataKt.mergeExecutor.execute(task);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
