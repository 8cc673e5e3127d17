/*
 * One-shot ResultCallback for a mediator. When it receives a Kotlin Result, it first detaches the
 * data source's data and status LiveData from the mediator and then forwards the result to the
 * wrapped callback.
 */
package app.datasource;

import androidx.lifecycle.MediatorLiveData;

import kotlin.Unit;

import functions.ResultCallback;

import kotlin.Result;

public final class SourceObserver implements ResultCallback {
	public final int variant;
	public final ResultCallback callback;
	public final MediatorLiveData mediator;
	public final DataSource source;

	public SourceObserver(MediatorLiveData mediator, DataSource dataSource, ResultCallback resultCallback, int variant) {
		this.variant = variant;
		this.mediator = mediator;
		this.source = dataSource;
		this.callback = resultCallback;
	}

	@Override
	public final Object invoke(Object value) {
		Result result = (Result) value;
		// Both sources are removed before the null check, so even a null value leaves the mediator
		// detached before the exception is thrown.
		this.mediator.removeSource(this.source.getData());
		this.mediator.removeSource(this.source.getStatus());
		if (result == null) {
			throw new IllegalArgumentException("Required value was null.".toString());
		}
		this.callback.invoke(result);
		return Unit.INSTANCE;
	}
}
