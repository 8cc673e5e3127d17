/*
 * Change handler that combines an emitted value with the current value of one other LiveData
 * through a two-argument function and writes the result to a MediatorLiveData. Modes 0 and 1 call
 * the function at once, with the emitted value first or second, and set the result. Mode 2 and any
 * other mode read the source now and hand both values, in the same two orders, to a BackgroundTask
 * on the merge executor.
 */
package app.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.dispatch3.BackgroundTask;
import app.functions.DefinitionFunction;
import app.functions.UnaryFunction;
import kotlin.Unit;

public final class SourceCombineFunction implements UnaryFunction {

    public final LiveData source;
    public final MediatorLiveData target;
    public final DefinitionFunction function;
    public final int mode;

    public SourceCombineFunction(
            final LiveData source, final MediatorLiveData target, final DefinitionFunction function, final int mode) {
        this.mode = mode;
        this.source = source;
        this.target = target;
        this.function = function;
    }

    @Override
    public Object invoke(Object value) {
        switch (mode) {
            case 0: {
                Object sourceValue = source.getValue();
                // setValue requires the main thread, so modes 0 and 1 must be invoked there, and a
                // source that has no value contributes null.
                target.setValue(function.invoke(value, sourceValue));
                break;
            }
            case 1: {
                Object sourceValue = source.getValue();
                target.setValue(function.invoke(sourceValue, value));
                break;
            }
            case 2: {
                Object sourceValue = source.getValue();
                // source.getValue() is read before dispatch, so the task works with the value from
                // emission time.
                BackgroundTask task = new BackgroundTask(target, function, value, sourceValue, 2);
                LiveDataKt.mergeExecutor.execute(task);
                break;
            }
            default: {
                Object sourceValue = source.getValue();
                BackgroundTask task = new BackgroundTask(target, function, sourceValue, value, 2);
                LiveDataKt.mergeExecutor.execute(task);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
