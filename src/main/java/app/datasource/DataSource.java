package app.datasource;

import androidx.lifecycle.LiveData;

/**
 * Exposes data and its status as LiveData.
 */
public interface DataSource {

	LiveData getData();

	void clear();

	LiveData getStatus();

	/**
	 * Reloads the data; results arrive through the LiveData returned by getData and getStatus.
	 */
	void refresh();

}
