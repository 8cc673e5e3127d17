/*
 * Forwards each orientation reading, in degrees or ORIENTATION_UNKNOWN, to its
 * OrientationViewModel.
 */
package app.talvovex;

import android.content.Context;
import android.view.OrientationEventListener;

public final class OrientationListener extends OrientationEventListener {

    public final OrientationViewModel owner;

    public OrientationListener(Context context, OrientationViewModel orientationViewModel) {
        super(context);
        this.owner = orientationViewModel;
    }

    public final void onOrientationChanged(int orientation) {
        // postValue hands the value to the main thread, so readings that come faster than it runs
        // collapse to the latest.
        this.owner.postValue(Integer.valueOf(orientation));
    }
}
