/*
 * Looks up a Boolean flag by id in the data source's current map, keyed by the id's decimal
 * string.
 */
package app.talvovex

import app.datasource.DataSource

class NdcaStore (val ndcaDataSource: DataSource) {
    fun findFlag(id: Long): Boolean? = (
        ndcaDataSource.data.value
            as Map<String, Boolean?>?
        )?.get(id.toString())
}
