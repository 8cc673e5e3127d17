/*
 * Adds to a DataSource an active flag and release and memory-trim calls.
 */
package app.datasource

interface ClearableDataSource : DataSource {
	val isActive: Boolean

	fun release()

	fun trimMemory()
}
