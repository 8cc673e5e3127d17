/*
 * Keeps the profiles in step with the api's subscriber LiveData. refresh reloads the subscriber
 * and posts the outcome to status, and clear sets the data to null until the subscriber emits
 * again.
 */
package sources

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource
import com.belmenix.playnow.api.PlayNowApi
import errors.ErrorReporter

/** The profiles of the logged-in subscriber; a refresh loads the subscriber again. */
class ProfilesDataSource(private val api: PlayNowApi, private val reporter: ErrorReporter) : DataSource {
    private val profiles = MediatorLiveData<Any?>().apply {
        // A null subscriber gives null profiles.
        addSource(api.subscriber) { value = it?.profiles }
    }
    private val errors = MutableLiveData<Throwable?>()

    override val data: LiveData<Any?> get() = profiles
    override val status: LiveData<Throwable?> get() = errors

    override fun refresh() = api.refreshSubscriber { error ->
        errors.postValue(error)
        // A null error is still posted, which clears status, but it is not reported.
        error?.let(reporter::onError)
    }

    override fun clear() = profiles.postValue(null)
}
