/*
 * Chooses the data (kind 0) or the status (other kinds). An input of true selects those of
 * MockProductPacketDataSource. false or null selects those of the owner's source, which must be a
 * PagedRetrofitBase.
 */
package app.datasource2

import app.callbacks.ResultCallback
import app.datasource.DerivedDataSource
import app.network.PagedRetrofitBase
import com.belmenix.playnow.model.repository.MockProductPacketDataSource

class ToggleLabelMapper(private val owner: DerivedDataSource, val kind: Int) : ResultCallback {
    override fun invoke(p1: Any?): Any? = when(kind) {
        0 -> if (p1 == true) MockProductPacketDataSource.data else (owner.source as PagedRetrofitBase).data
        else -> if (p1 == true) MockProductPacketDataSource.status else (owner.source as PagedRetrofitBase).status
    }
}
