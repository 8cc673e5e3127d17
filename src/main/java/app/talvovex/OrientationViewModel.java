package app.talvovex;

import android.content.Context;

import androidx.lifecycle.LiveData;

public final class OrientationViewModel extends LiveData {

    public final OrientationListener orientationListener;

    public OrientationViewModel(Context context) {
        this.orientationListener = new OrientationListener(context, this);
    }

    /**
     * The listener starts disabled; readings arrive only while the value is observed (onActive to
     * onInactive).
     */
    @Override
    protected void onActive() {
        this.orientationListener.enable();
    }

    @Override
    protected void onInactive() {
        this.orientationListener.disable();
    }

    /** Public so the listener can post each reading. */
    @Override
    public void postValue(Object value) {
        super.postValue(value);
    }
}
