/*
 * Mirrors a MutableLiveData source through a MediatorLiveData. Each source change is routed to a
 * LatestValueDelayHandler that holds this object, so it can reach the main-looper handler and the
 * latestData field.
 */
package app.talvovex;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.belmenix.playnow.ui.LatestValueDelayHandler;
import com.belmenix.playnow.ui.tv.tv.ObserverDelegate;

public final class LatestValueViewModel extends MediatorLiveData {

    public final Handler mainHandler;

    public Object latestData;

    public LatestValueViewModel(MutableLiveData source) {
        Handler handler = new Handler(Looper.getMainLooper());
        this.mainHandler = handler;
        LatestValueDelayHandler lookupHandler = new LatestValueDelayHandler(this);
        addSource(source, new ObserverDelegate(14, lookupHandler));
    }
}
