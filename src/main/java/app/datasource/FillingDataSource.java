/*
 * Adapts a KeyedDataSource to the DataSource interface with one fixed query. Data and status are
 * the wrapped source's own LiveData, clear passes through, and refresh reloads that same query.
 */
package app.datasource;

import androidx.lifecycle.LiveData;

import com.belmenix.playnow.api.v2.misc.request.PageParams;

public final class FillingDataSource implements DataSource {
	public final KeyedDataSource source;
	public final Object query;
	public final LiveData data;
	public final LiveData status;

	public FillingDataSource(KeyedDataSource source, PageParams query) {
		this.source = source;
		this.query = query;

		// Read once at construction; getData returns this captured reference rather than asking
		// the source again.
		this.data = source.getData();

		this.status = source.getStatus();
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
		source.load(query);
	}

	@Override
	public String toString() {
		return "FillingDataSource(" + source + "; query: " + query + ')';
	}
}
