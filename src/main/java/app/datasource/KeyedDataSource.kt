/*
 * Refresh calls load once for each key in items; empty items loads nothing.
 */
package app.datasource

abstract class KeyedDataSource : DataSource {
	override fun refresh() {
		val items = items
		for (e in items) {
			load(e)
		}
	}

	abstract val items: Collection<*>

	abstract fun load(key: Any?)
}
