/*
 * Holds points and status in LiveData of its own and forwards refresh to pointsForUseDataSource.
 * Construction hands this object and the API definitions to ActivityRestarter.
 */
package app.documents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource
import app.dispatch3.DeferredTask2
import app.restart.ActivityRestarter
import kotlinx.serialization.json.Json
import com.belmenix.playnow.dependency.ApiDefinitions

class PointsRepository(
    apiDefinitions: ApiDefinitions,
    val pointsForUseDataSource: DataSource,
    val json: Json
) : DataSource {

    /**
     * Kotlin runs initializers in declaration order, so this runs before the fields below are set,
     * and anything that reads them from this object during the call finds them null.
     */
    init {
        ActivityRestarter.execute(DeferredTask2(this, apiDefinitions))
    }

    private val _points: MutableLiveData<Points?> = MutableLiveData()
    override val data: MutableLiveData<Points?> = _points

    private val _status: MutableLiveData<Status?> = MutableLiveData()
    override val status: LiveData<Status?> = _status

    override fun refresh() {
        pointsForUseDataSource.refresh()
    }

    override fun clear() {
    }

    val error get() = _status

    companion object
}
