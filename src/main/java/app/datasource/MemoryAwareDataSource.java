/*
 * Wraps any DataSource, re-publishing its status through a mediator owned by this wrapper and
 * registering a MemoryTrimListener with the application. Data, clear and refresh go straight to
 * the wrapped source.
 */
package app.datasource;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.playnow.callbacks.LiveDataSetter;
import app.playnow.callbacks.ObserverAdapter;

public final class MemoryAwareDataSource implements DataSource {
	public static final DataSourceCompanion Companion = new DataSourceCompanion();

	public final DataSource source;

	public final MediatorLiveData mediator;

	public final int limit = 5;

	public MemoryAwareDataSource(DataSource source, Application context) {
		this.source = source;

		MediatorLiveData statusData = new MediatorLiveData();
		// The wrapped status is observed only while this mediator has active observers, and each
		// value it emits is set on the mediator.
		statusData.addSource(source.getStatus(), new ObserverAdapter(6, new LiveDataSetter(statusData, 9)));
		this.mediator = statusData;

		// Listens for the application's memory callbacks until this instance is gone.
		context.registerComponentCallbacks(new MemoryTrimListener(this, context));
	}

	@Override
	public LiveData getData() {
		// Unlike the status, the data is fetched from the wrapped source on every call rather than
		// captured.
		return source.getData();
	}

	@Override
	public void clear() {
		source.clear();
	}

	@Override
	public LiveData getStatus() {
		return mediator;
	}

	@Override
	public void refresh() {
		source.refresh();
	}

	@Override
	public String toString() {
		return "MemoryAware(" + source + ")";
	}
}
