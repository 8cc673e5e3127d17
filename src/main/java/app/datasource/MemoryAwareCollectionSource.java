/*
 * Wraps a CatalogSource so that its status reaches observers through a mediator owned by this
 * wrapper. It also registers a memory-trim callback, built with the given limit, with the
 * application. Data, items, clear and load all pass straight to the wrapped source.
 */
package app.datasource;

import app.datasource2.CatalogSource;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.playnow.callbacks.LiveDataSetter;
import app.playnow.callbacks.ObserverAdapter;

import java.util.Collection;

public final class MemoryAwareCollectionSource extends KeyedDataSource implements MemoryAwareSourceWrapper {
	public static final MemoryAwareCollectionSourceCompanion Companion = new MemoryAwareCollectionSourceCompanion();

	public final KeyedDataSource source;

	public final MediatorLiveData mediator;

	public final LiveData data;

	public MemoryAwareCollectionSource(CatalogSource source, Application context, int limit) {
		this.source = source;

		MediatorLiveData statusData = new MediatorLiveData();
		// Status values from the wrapped source reach observers only through this mediator, which
		// getStatus returns. MediatorLiveData observes its added sources only while it has active
		// observers of its own.
		statusData.addSource(source.status, new ObserverAdapter(6, new LiveDataSetter(statusData, 10)));
		this.mediator = statusData;

		// The callback gets this wrapper and the limit. Nothing in this class unregisters it, so
		// it stays registered for as long as the application holds it.
		context.registerComponentCallbacks(new MemoryTrimCallbacks(this, limit, 1));

		// Taken from the source's data field once, so getData always returns this same LiveData.
		this.data = source.data;
	}

	@Override
	public LiveData getData() {
		return data;
	}

	@Override
	public void clear() {
		source.clear();
	}

	@Override
	public MediatorLiveData getStatus() {
		return mediator;
	}

	@Override
	public KeyedDataSource getSource() {
		return source;
	}

	@Override
	public Collection getItems() {
		return source.getItems();
	}

	@Override
	public void load(Object item) {
		source.load(item);
	}

	@Override
	public String toString() {
		return "MemoryAware(" + source + ")";
	}
}
