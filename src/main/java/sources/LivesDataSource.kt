package sources

import app.datasource.DataSource

/** The live channels, loaded by query; [getLiveIds] gives the queries that cover the loaded lives. */
interface LivesDataSource : DataSource {
    fun getLiveIds(): Collection<Any>
}
