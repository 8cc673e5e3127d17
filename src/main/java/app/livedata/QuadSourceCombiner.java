/*
 * Combines four LiveData sources with one newly received value and hands all five values to
 * LiveDataKt.updateQuad, along with the target MediatorLiveData and a PlayerEventHandler2. Each
 * instance is fixed to one caseIndex. When invoke receives a value, it reads every source's
 * current value at that moment and puts the received value into the slot chosen by caseIndex. The
 * four source values fill the remaining slots in their original order, and nothing is cached
 * between calls.
 */
package app.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import kotlin.Unit;

import com.belmenix.playnow.ui.player.PlayerEventHandler2;

import functions.ResultCallback;

public final class QuadSourceCombiner implements ResultCallback {
    /**
     * Chooses the slot for the received value. Values 0 to 3 pick that slot; any other value,
     * including a negative one, falls to the default branch, which puts it last.
     */
    public final int caseIndex;

    public final LiveData firstSource;

    public final LiveData secondSource;

    public final LiveData thirdSource;

    public final LiveData fourthSource;

    public final MediatorLiveData mediator;

    public final PlayerEventHandler2 playerState;

    /**
     * Stores every reference as given, with no checks; a null source only fails later, with a
     * NullPointerException when invoke calls getValue on it.
     */
    public QuadSourceCombiner(LiveData firstSource, LiveData secondSource, LiveData thirdSource, LiveData fourthSource, MediatorLiveData mediator, PlayerEventHandler2 playerState2, int i) {
        this.caseIndex = i;
        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.thirdSource = thirdSource;
        this.fourthSource = fourthSource;
        this.mediator = mediator;
        this.playerState = playerState2;
    }

    // The case index tells at which argument position the changed value is passed.
    @Override // functions.ResultCallback
    public final Object invoke(Object obj) {
        // Example: with caseIndex 2 and received value v, updateQuad gets (first, second, v,
        // third, fourth). The source values keep their order and shift right past the inserted
        // slot.
        switch (this.caseIndex) {
            case 0: {
                Object firstValue = this.firstSource.getValue();
                Object secondValue = this.secondSource.getValue();
                Object thirdValue = this.thirdSource.getValue();
                Object fourthValue = this.fourthSource.getValue();
                // The result of updateQuad is not used; every branch returns Unit.INSTANCE.
                LiveDataKt.updateQuad(this.mediator, this.playerState, obj, firstValue, secondValue, thirdValue, fourthValue);
                return Unit.INSTANCE;
            }
            case 1: {
                Object firstValue = this.firstSource.getValue();
                Object secondValue = this.secondSource.getValue();
                Object thirdValue = this.thirdSource.getValue();
                Object fourthValue = this.fourthSource.getValue();
                LiveDataKt.updateQuad(this.mediator, this.playerState, firstValue, obj, secondValue, thirdValue, fourthValue);
                return Unit.INSTANCE;
            }
            case 2: {
                Object firstValue = this.firstSource.getValue();
                Object secondValue = this.secondSource.getValue();
                Object thirdValue = this.thirdSource.getValue();
                Object fourthValue = this.fourthSource.getValue();
                LiveDataKt.updateQuad(this.mediator, this.playerState, firstValue, secondValue, obj, thirdValue, fourthValue);
                return Unit.INSTANCE;
            }
            case 3: {
                Object firstValue = this.firstSource.getValue();
                Object secondValue = this.secondSource.getValue();
                Object thirdValue = this.thirdSource.getValue();
                Object fourthValue = this.fourthSource.getValue();
                LiveDataKt.updateQuad(this.mediator, this.playerState, firstValue, secondValue, thirdValue, obj, fourthValue);
                return Unit.INSTANCE;
            }
            default: {
                Object firstValue = this.firstSource.getValue();
                Object secondValue = this.secondSource.getValue();
                Object thirdValue = this.thirdSource.getValue();
                Object fourthValue = this.fourthSource.getValue();
                LiveDataKt.updateQuad(this.mediator, this.playerState, firstValue, secondValue, thirdValue, fourthValue, obj);
                return Unit.INSTANCE;
            }
        }
    }
}
