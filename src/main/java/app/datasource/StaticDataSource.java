package app.datasource;

import app.livedata.ValueLiveData;

import app.talvovex.AlwaysAvailableChecker;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * A {@link DataSource} that loads nothing; its LiveData are created up front.
 * Variant 1 uses empty LiveData, any other variant holds
 * {@link AlwaysAvailableChecker#INSTANCE} as data.
 */
public final class StaticDataSource implements DataSource {
	public final int variant;

	public final LiveData data;

	public final LiveData status;

	public StaticDataSource(int variant) {
		this.variant = variant;
		if (variant == 1) {
			this.data = new MutableLiveData();

			this.status = new MutableLiveData();
		} else {
			this.data = new ValueLiveData(AlwaysAvailableChecker.INSTANCE);

			this.status = new ValueLiveData();
		}
	}

	private void onAttach() {
	}

	private void onDetach() {
	}

	private void onRelease() {
	}

	@Override
	public LiveData getData() {
		return data;
	}

	/**
	 * Nothing to clear; the values set up in the constructor stay in place.
	 */
	@Override
	public void clear() {
	}

	@Override
	public LiveData getStatus() {
		return status;
	}

	@Override
	public void refresh() {
		// Re-emit the held value
		if (variant == 0) {
			// Only variant 0 re-emits. Other variants other than 1 also hold a ValueLiveData but
			// stay silent on refresh.
			ValueLiveData valueData = (ValueLiveData) data;
			valueData.setValue(valueData.value);
		}
	}

	@Override
	public String toString() {
		// Only variant 0 names its value; every other variant falls back to the default Object
		// string.
		if (variant == 0) {
			return "StaticDataSource(" + AlwaysAvailableChecker.INSTANCE + ")";
		}
		return super.toString();
	}
}
