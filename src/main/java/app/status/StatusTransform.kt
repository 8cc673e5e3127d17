package app.status

import app.datasource.DataSource
import com.belmenix.common.data.source.DataSourceException

/** Reports the error of a wrapped source as an error of [owner]; no error (null) stays null. */
class StatusTransform(val kind: Int, private val owner: DataSource) : (Any?) -> Any? {
    override fun invoke(status: Any?): Any? = (status as Throwable?)?.let { DataSourceException(owner, it) }
}
