/*
 * Keeps a MediatorLiveData fed from one LiveData at a time, chosen by a mapper from each incoming
 * change; currentSource tracks the source that is attached now.
 */
package app.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import app.playnow.callbacks.LiveDataSetter;
import app.playnow.callbacks.ObserverAdapter;

import functions.ResultCallback;

// Switches the output's source to the one the mapper returns for each change.
public final class SwitchSourceObserver implements Observer {

    public final ResultCallback mapper;
    public final MediatorLiveData output;
    public LiveData currentSource;

    public SwitchSourceObserver(ResultCallback resultCallback, MediatorLiveData output) {
        this.mapper = resultCallback;
        this.output = output;
    }

    @Override
    public void onChanged(Object change) {

        LiveData newSource = (LiveData) this.mapper.invoke(change);
        // Returning here keeps the existing registration untouched; two null mapper results in a
        // row also end here.
        if (this.currentSource == newSource) {
            return;
        }

        if (this.currentSource != null) {
            this.output.removeSource(this.currentSource);
        }

        this.currentSource = newSource;

        // A null mapper result leaves output with no source until a later change yields one.
        if (newSource != null) {
            LiveDataSetter setter = new LiveDataSetter(this.output, 27);
            this.output.addSource(newSource, new ObserverAdapter(20, setter));
        }
    }
}
