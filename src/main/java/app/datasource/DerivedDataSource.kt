package app.datasource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.playnow.model.repository.MockProductPacketDataSource
import app.livedata.map
import app.livedata.mapNonNull
import com.belmenix.playnow.candysandbox.FakeCandyState

/**
 * [DataSource] deriving its elements from another [source]: filtered (kind 0), mapped (kind 1)
 * or switched to a placeholder while the sandbox login state is set.
 */
class DerivedDataSource : DataSource {

    constructor(source: DataSource, transform: (Any?) -> Any?, kind: Int) {
        this.kind = kind
        this.source = source
        data = when (kind) {
            1 -> source.data.map(transform)
            else -> MediatorLiveData<Any?>().apply {
                // Kind 0 forwards only values for which transform returns true. A rejected value
                // leaves the previous value in place.
                addSource(source.data) { if (transform(it) == true) value = it }
            }
        }
        status = source.status.map { it }
    }

    /**
     * Kind 2 chooses between the sandbox source and MockProductPacketDataSource using
     * FakeCandyState.loginState.
     */
    constructor(source: DataSource) {
        this.kind = 2
        this.source = source
        // This follows the chosen source's status and data, and switches source when loginState
        // changes.
        status = mapNonNull(FakeCandyState.loginState) { loggedIn ->
            if (loggedIn == true) MockProductPacketDataSource.status else this.source.status
        }
        data = mapNonNull(FakeCandyState.loginState) { loggedIn ->
            if (loggedIn == true) MockProductPacketDataSource.data else this.source.data
        }
    }

    val kind: Int
    val source: DataSource
    override val data: LiveData<Any?>

    /** [data] under the name the mapped-source chains read. */
    val liveData: LiveData<Any?> get() = data
    override val status: LiveData<Any?>

    override fun clear() {
        when (kind) {
            0, 1 -> source.clear()
            else -> if (FakeCandyState.loginState.value == true) {
                MockProductPacketDataSource.clear()
            } else {
                source.clear()
            }
        }
    }

    override fun refresh() {
        when (kind) {
            0, 1 -> source.refresh()
            else -> if (FakeCandyState.loginState.value == true) {
                MockProductPacketDataSource.refresh()
            } else {
                source.refresh()
            }
        }
    }

    override fun toString() = when (kind) {
        0 -> "Filtered($source)"
        1 -> "Mapped($source)"
        else -> super.toString()
    }
}
