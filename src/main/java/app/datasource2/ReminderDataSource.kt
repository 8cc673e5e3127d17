/*
 * Keeps the subscriber's reminders through KeyedCache. getApi loads them as a map keyed by
 * reminder id, createCall adds one, createCallById deletes one, and createRequest hands back the
 * added Reminder as the list item. getStore exposes a mediator that merges the cache's status with
 * a signal posted when a refresh is refused.
 */
package app.datasource2

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.list2.ListItem
import app.network.TransformingCall
import app.playnow.callbacks.KeyedCache
import app.util2.wrap
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import retrofit2.Call

class ReminderDataSource(private val subscriberController: SubscriberController,
						 private val playNowApi: PlayNowApi) : KeyedCache() {

	private val refreshSignal = MutableLiveData<Any?>()
	private val listSource get() = requestCache
	/** The reminders keyed by id, the map the cache keeps. */
	private val List<Reminder>.reminders: Map<Long, Reminder> get() = associateBy { it.id }
	/**
	 * Whichever source changed last sets the value. A not-logged-in error therefore shows until
	 * the cache's status next changes.
	 */
	private val state = MediatorLiveData<Any?>().apply {
		addSource(listSource.status) { value = it }
		addSource(refreshSignal) { value = it }
	}

	override fun getStore(): LiveData<Any?> = state

	override fun refresh() {
		Log.d(TAG, "Refresh")
		// Only true counts as logged in, so a null login value, not yet known, also refuses the
		// refresh.
		if (playNowApi.isLoggedIn().value != true)
			// postValue lets refresh be called from any thread.
			refreshSignal.postValue(DataSourceException(this, NotLoggedInException()))
		else
			super.refresh()
	}

	/**
	 * A request that is not an AddReminder makes the cast throw.
	 */
	override fun createCall(request: Any?): Call<Reminder> = subscriberController.addReminder(request as AddReminder)

	override fun createRequest(createRequest: Any?, createResponse: Any?): ListItem = createResponse as Reminder
	override fun getApi(): Call<Map<Long, Reminder>> = subscriberController.getReminders().wrap { reminders }
	override fun createCallById(id: Long): Call<*> = subscriberController.deleteReminder(id)

	companion object {
		private const val TAG = "n7.ReminderR"
	}
}
