package app.talvovex;

import android.content.Context;

import androidx.lifecycle.LiveData;

public final class OrientationViewModel extends LiveData {

    public final OrientationListener orientationListener;

    public OrientationViewModel(Context context) {
        this.orientationListener = new OrientationListener(context, this);
    }

    /**
     * The listener starts disabled; readings arrive only between g() and h().
     */
    public final void g() {
        this.orientationListener.enable();
    }

    public final void h() {
        this.orientationListener.disable();
    }
}
