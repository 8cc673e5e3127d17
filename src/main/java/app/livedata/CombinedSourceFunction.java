/*
 * Used as a change handler that recomputes a MediatorLiveData from one emitted value and the
 * current values of three LiveData sources. The mode picks both the slot the emitted value x takes
 * and where the four-argument function runs. Modes 0, 5, 6 and any other mode call the function at
 * once and setValue the result. Modes 1 to 4 read the three sources now and hand them, with x, to
 * a ResultPostTask on the shared merge executor.
 */
package app.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.functions.QuadFunction;
import app.functions.UnaryFunction;
import kotlin.Unit;

/**
 * Combines the emitted value with the current values of three other sources and passes the
 * result to the target, either directly or through the merge executor.
 */
public final class CombinedSourceFunction implements UnaryFunction {

    public final LiveData sourceA;
    public final LiveData sourceB;
    public final LiveData sourceC;
    public final MediatorLiveData target;
    public final QuadFunction function;
    public final int mode;

    public CombinedSourceFunction(
            final LiveData sourceA, final LiveData sourceB, final LiveData sourceC,
            final MediatorLiveData target, final QuadFunction function, final int mode) {
        this.mode = mode;
        this.sourceA = sourceA;
        this.sourceB = sourceB;
        this.sourceC = sourceC;
        this.target = target;
        this.function = function;
    }

    @Override
    public Object invoke(Object x) {
        // Every branch reads the sources at emission time, so a later source change is not seen by
        // a queued task, and a source that has no value contributes null.
        switch (mode) {
            case 0: {
                Object a = sourceA.getValue();
                Object b = sourceB.getValue();
                Object c = sourceC.getValue();
                // Mode 0 passes x last: (A, B, C, x). setValue requires the main thread, so the
                // synchronous modes must be invoked there.
                Object object = function.invoke(a, b, c, x);
                target.setValue(object);
                break;
            }
            // Modes 1 to 4 differ only in where x sits among the four values given to
            // ResultPostTask: first, second, third or fourth.
            case 1: {
                Object av = sourceA.getValue();
                Object bv = sourceB.getValue();
                Object cv = sourceC.getValue();
                ResultPostTask task = new ResultPostTask(target, function, x, av, bv, cv);
                LiveDataKt.mergeExecutor.execute(task);
                break;
            }
            case 2: {
                Object av = sourceA.getValue();
                Object bv = sourceB.getValue();
                Object cv = sourceC.getValue();
                ResultPostTask task = new ResultPostTask(target, function, av, x, bv, cv);
                LiveDataKt.mergeExecutor.execute(task);
                break;
            }
            case 3: {
                Object av = sourceA.getValue();
                Object bv = sourceB.getValue();
                Object cv = sourceC.getValue();
                ResultPostTask task = new ResultPostTask(target, function, av, bv, x, cv);
                LiveDataKt.mergeExecutor.execute(task);
                break;
            }
            case 4: {
                Object av = sourceA.getValue();
                Object bv = sourceB.getValue();
                Object cv = sourceC.getValue();
                ResultPostTask task = new ResultPostTask(target, function, av, bv, cv, x);
                LiveDataKt.mergeExecutor.execute(task);
                break;
            }
            case 5: {
                Object bv = sourceA.getValue();
                Object cv = sourceB.getValue();
                Object dv = sourceC.getValue();
                // Mode 5 passes x first: (x, A, B, C).
                Object object = function.invoke(x, bv, cv, dv);
                target.setValue(object);
                break;
            }
            case 6: {
                Object av = sourceA.getValue();
                Object cv = sourceB.getValue();
                Object dv = sourceC.getValue();
                // Mode 6 passes x second: (A, x, B, C).
                Object object = function.invoke(av, x, cv, dv);
                target.setValue(object);
                break;
            }
            default: {
                Object av = sourceA.getValue();
                Object bv = sourceB.getValue();
                Object cv = sourceC.getValue();
                // Any unlisted mode, including negatives and values above 6, lands here with x
                // third: (A, B, x, C).
                Object object = function.invoke(av, bv, x, cv);
                target.setValue(object);
                break;
            }
        }
        // Always returns Unit.INSTANCE, so callers get no result value.
        return Unit.INSTANCE;
    }
}
