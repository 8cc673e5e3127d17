/*
 * Wraps a KeyedDataSource so that each key given to load is first transformed by the supplied
 * Kotlin function before it reaches the wrapped source. Status values are remapped through a
 * LiveData map. Data, clear and refresh pass through unchanged, while getItems reports an empty
 * collection whatever the wrapped source holds.
 */
package app.datasource;

import app.livedata.LiveDataKt;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.rating.CompletionCallback;

import app.playnow.callbacks.ResultMapper;

import kotlin.jvm.functions.Function1;

import java.util.Collection;

import kotlin.collections.EmptyList;

import app.arch.MappingFunction;

public final class QueryMappedSource extends KeyedDataSource {
	public final LiveData data;
	public final MediatorLiveData status;

	public final KeyedDataSource source;
	public final MappingFunction mapper;

	public QueryMappedSource(KeyedDataSource source,
																				 Function1 mapper) {
		this.source = source;
		// The Kotlin function is wrapped into a MappingFunction so that load can call apply on it.
		this.mapper = new CompletionCallback(3, mapper);

		this.data = source.getData();

		// Each status value is passed on as the DataSourceException it is (or null).
		this.status = LiveDataKt.map(source.getStatus(), new ResultMapper(2));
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
	public LiveData getStatus() {
		return status;
	}

	@Override
	public void refresh() {
		source.refresh();
	}

	@Override
	public Collection getItems() {
		// Returns Kotlin's shared empty list, so callers never see the wrapped source's items
		// through this wrapper.
		return EmptyList.INSTANCE;
	}

	@Override
	public void load(Object item) {
		// For example, load(k) runs source.load(mapper.apply(k)), so the wrapped source never
		// receives the raw key.
		source.load(mapper.apply(item));
	}

	@Override
	public String toString() {
		return "QueryMapped(" + source + ")";
	}
}
