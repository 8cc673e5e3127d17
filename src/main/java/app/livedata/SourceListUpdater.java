/*
 * Rebuilds the full list of current values from an array of LiveData sources when one of them
 * reports a change, with that source's slot replaced by the received value. The list is wrapped,
 * together with the mediator and a PlayerStateMapper, in a DispatchRunnable2 and submitted to
 * LiveDataKt.executor.
 */
package app.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.dispatch.DispatchRunnable2;
import app.serialization2.PlayerStateMapper;

import kotlin.Unit;

import functions.ResultCallback;

import java.util.ArrayList;

public final class SourceListUpdater implements ResultCallback {

    public final LiveData[] sources;
    public final int index;
    public final MediatorLiveData mediator;
    public final ResultCallback converter;

    public SourceListUpdater(LiveData[] sources, int i, MediatorLiveData mediator, PlayerStateMapper resultCallback) {
        this.sources = sources;
        this.index = i;
        this.mediator = mediator;
        this.converter = resultCallback;
    }

    @Override // functions.ResultCallback
    public final Object invoke(Object value) {
        LiveData[] sources = this.sources;
        ArrayList values = new ArrayList<>(sources.length);
        for (LiveData source : sources) {
            values.add(source.getValue());
        }
        // The changed source's slot gets the new value; the rest keep their current values.
        ArrayList updatedValues = (ArrayList) kotlin.collections.CollectionsKt.toMutableList((java.util.Collection) values);
        // index must lie within the sources array, or set throws IndexOutOfBoundsException.
        // Example: values [a, b, c] with index 1 and value v become [a, v, c].
        updatedValues.set(this.index, value);
        PlayerStateMapper converter = (PlayerStateMapper) this.converter;
        DispatchRunnable2 task = new DispatchRunnable2(this.mediator, converter, updatedValues, 5);
        LiveDataKt.executor.execute(task);
        return Unit.INSTANCE;
    }
}
