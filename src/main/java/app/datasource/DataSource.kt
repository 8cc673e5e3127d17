package app.datasource

import androidx.lifecycle.LiveData

/**
 * Exposes data and its status as LiveData.
 */
interface DataSource {

	val data: LiveData<*>

	fun clear()

	val status: LiveData<*>

	/**
	 * Reloads the data; results arrive through the LiveData returned by getData and getStatus.
	 */
	fun refresh()

}
