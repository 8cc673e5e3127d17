package app.callbacks3

import app.datasource.DataSource
import com.belmenix.common.data.source.DataSourceException

/**
 * A status of one of [repository]'s sources as the repository's own: an error is re-attributed to
 * the repository (so a retry reloads all of it); no error stays null.
 */
class StatusFilter(private val kind: Int, private val repository: DataSource) : (Any?) -> Any? {
    override fun invoke(status: Any?): Any? =
        (status as DataSourceException?)?.let { DataSourceException(repository, it) }
}
