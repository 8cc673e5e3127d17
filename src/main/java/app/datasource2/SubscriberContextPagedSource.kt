/*
 * Wraps a DataSource that is rebuilt whenever the subscriber context changes. Each context value
 * is passed to `dependency` together with subscriberId and this instance, and the resulting source
 * is held in dataSourceLiveData. data, status, clear and refresh all act on whichever source is
 * currently held there.
 */
package app.datasource2

import androidx.lifecycle.LiveData
import app.datasource.DataSource
import app.livedata.mapNonNull
import app.livedata.toMediator
import app.livedata.transform
import com.belmenix.playnow.dependency.CatalogProductSectionDefinition

class SubscriberContextPagedSource(
        val subscriberId: Long,
        subscriberContextDataSource: DataSource,
        dependency: CatalogProductSectionDefinition
) : DataSource {

    /**
     * The constructor's CatalogProductSectionDefinition is stored as a plain three-argument
     * function. It is called as (subscriberId, subscriberContext, this).
     */
    val dependency: (Any?, Any?, Any?) -> Any? = dependency

    /**
     * The empty forever-observer is never removed, so the mediator stays active and rebuilds the
     * source on every context change, whether or not anyone observes data or status.
     */
    val dataSourceLiveData = subscriberContextDataSource.data
            .transform { subscriberContext ->
                this.dependency(subscriberId, subscriberContext, this@SubscriberContextPagedSource)
            }
            .toMediator()
            .also { liveData ->
                // Keeps the mediator active so the current source follows the subscriber context.
                liveData.observeForever { }
            }

    /**
     * Each produced value is cast to DataSource and its data LiveData is exposed. A result that is
     * not a DataSource throws ClassCastException here.
     */
    override val data = dataSourceLiveData.mapNonNull { source ->
        (source as DataSource).data as LiveData<Any?>
    }

    override val status = dataSourceLiveData.mapNonNull { source ->
        (source as DataSource).status as LiveData<Any?>
    }

    /**
     * Before the first source is produced, the value is null, so clear does nothing. The same
     * holds for refresh.
     */
    override fun clear() {
        (dataSourceLiveData.value as DataSource?)?.also { dataSource ->
            dataSource.clear()
        }
    }

    override fun refresh() {
        (dataSourceLiveData.value as DataSource?)?.also { dataSource ->
            dataSource.refresh()
        }
    }

    companion object
}
