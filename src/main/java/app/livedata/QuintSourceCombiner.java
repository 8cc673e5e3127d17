/*
 * Combines five LiveData sources with one newly received value and passes all six values to
 * LiveDataKt.updateQuint, together with the target MediatorLiveData and a MainItemsCombiner held
 * as a Function6. The caseIndex fixed at construction decides where the received value goes among
 * the six slots. The five source values, read with getValue at call time, fill the other slots in
 * their original order. Every field is final, so no state changes between calls.
 */
package app.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import kotlin.Unit;

import com.belmenix.playnow.ui.main.main.MainItemsCombiner;

import functions.Function6;
import functions.ResultCallback;

public final class QuintSourceCombiner implements ResultCallback {
    /**
     * Slot for the received value: 0 to 4 pick that slot, and any other value falls to the default
     * branch, which puts it sixth, after all five source values.
     */
    public final int caseIndex;

    public final LiveData firstSource;

    public final LiveData secondSource;

    public final LiveData thirdSource;

    public final LiveData fourthSource;

    public final LiveData fifthSource;

    public final MediatorLiveData mediator;

    /**
     * Holds the MainItemsCombiner given to the constructor, typed as Function6 and passed
     * unchanged to updateQuint on every call.
     */
    public final Function6 callback;

    /**
     * Sources arrive as MediatorLiveData but are stored as LiveData; only d() is called on them.
     */
    public QuintSourceCombiner(MediatorLiveData firstSource, MediatorLiveData secondSource, MediatorLiveData thirdSource, MediatorLiveData fourthSource, MediatorLiveData fifthSource, MediatorLiveData mediator, MainItemsCombiner mainItemsCombiner, int i) {
        // No argument is checked here; a null source surfaces as a NullPointerException on the
        // first getValue call in invoke.
        this.caseIndex = i;
        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.thirdSource = thirdSource;
        this.fourthSource = fourthSource;
        this.fifthSource = fifthSource;
        this.mediator = mediator;
        this.callback = mainItemsCombiner;
    }

    // The case index tells at which argument position the changed value is passed.
    @Override // functions.ResultCallback
    public final Object invoke(Object obj) {
        // Example: caseIndex 4 with received value v gives (first, second, third, fourth, v,
        // fifth), while caseIndex 0 gives (v, first, second, third, fourth, fifth).
        switch (this.caseIndex) {
            case 0: {
                // Every branch reads all five sources fresh, so a source that has never had a
                // value set contributes null.
                Object firstValue = this.firstSource.getValue();
                Object secondValue = this.secondSource.getValue();
                Object thirdValue = this.thirdSource.getValue();
                Object fourthValue = this.fourthSource.getValue();
                Object fifthValue = this.fifthSource.getValue();
                // updateQuint's return value is discarded; the callback result is always
                // Unit.INSTANCE.
                LiveDataKt.updateQuint(this.mediator, this.callback, obj, firstValue, secondValue, thirdValue, fourthValue, fifthValue);
                return Unit.INSTANCE;
            }
            case 1: {
                Object firstValue = this.firstSource.getValue();
                Object secondValue = this.secondSource.getValue();
                Object thirdValue = this.thirdSource.getValue();
                Object fourthValue = this.fourthSource.getValue();
                Object fifthValue = this.fifthSource.getValue();
                LiveDataKt.updateQuint(this.mediator, this.callback, firstValue, obj, secondValue, thirdValue, fourthValue, fifthValue);
                return Unit.INSTANCE;
            }
            case 2: {
                Object firstValue = this.firstSource.getValue();
                Object secondValue = this.secondSource.getValue();
                Object thirdValue = this.thirdSource.getValue();
                Object fourthValue = this.fourthSource.getValue();
                Object fifthValue = this.fifthSource.getValue();
                LiveDataKt.updateQuint(this.mediator, this.callback, firstValue, secondValue, obj, thirdValue, fourthValue, fifthValue);
                return Unit.INSTANCE;
            }
            case 3: {
                Object firstValue = this.firstSource.getValue();
                Object secondValue = this.secondSource.getValue();
                Object thirdValue = this.thirdSource.getValue();
                Object fourthValue = this.fourthSource.getValue();
                Object fifthValue = this.fifthSource.getValue();
                LiveDataKt.updateQuint(this.mediator, this.callback, firstValue, secondValue, thirdValue, obj, fourthValue, fifthValue);
                return Unit.INSTANCE;
            }
            case 4: {
                Object firstValue = this.firstSource.getValue();
                Object secondValue = this.secondSource.getValue();
                Object thirdValue = this.thirdSource.getValue();
                Object fourthValue = this.fourthSource.getValue();
                Object fifthValue = this.fifthSource.getValue();
                LiveDataKt.updateQuint(this.mediator, this.callback, firstValue, secondValue, thirdValue, fourthValue, obj, fifthValue);
                return Unit.INSTANCE;
            }
            default: {
                Object firstValue = this.firstSource.getValue();
                Object secondValue = this.secondSource.getValue();
                Object thirdValue = this.thirdSource.getValue();
                Object fourthValue = this.fourthSource.getValue();
                Object fifthValue = this.fifthSource.getValue();
                LiveDataKt.updateQuint(this.mediator, this.callback, firstValue, secondValue, thirdValue, fourthValue, fifthValue, obj);
                return Unit.INSTANCE;
            }
        }
    }
}
