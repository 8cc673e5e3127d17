/*
 * Keeps the logged-in subscriber's favourite ids. Loads go through the inherited list refresh
 * using getDataCall, which reduces each returned item to its id, while adds and removes go to the
 * subscriber controller. Refreshing while logged out posts an error instead of loading, and error
 * merges that with the inherited errors.
 */
package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.repository.RetrofitListRepository
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.mapCall
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.subscriber.dto.AddFavourite
import retrofit2.Call
import com.belmenix.playnow.api.v2.subscriber.SubscriberController

class FavouritesRepository(
    private val subscriberController: SubscriberController,
    private val playNowApi: PlayNowApi,
) : RetrofitListRepository<Long>() {

    override fun refresh() {
        // A null login state counts as logged out, so only an explicit true starts the load.
        if (playNowApi.isLoggedIn.value == true) super.refresh()
        else errors.postValue(DataSourceException(this, NotLoggedInException()))
    }

    fun addFavourite(id: Long) = subscriberController.addFavourite(AddFavourite(id))

    fun removeFavourite(id: Long) = subscriberController.removeFavourite(id)

    override fun getDataCall(): Call<List<Long>> =
        subscriberController.getFavourites().mapCall { it.items.map { it.id } }

    private val errors = MutableLiveData<DataSourceException>()
    /**
     * Whichever source emitted last sets the value, so a later load error replaces a not-logged-in
     * error and the reverse.
     */
    override val error: LiveData<DataSourceException> = MediatorLiveData<DataSourceException>().apply {
        addSource(super.error) { error -> value = error }
        addSource(errors) { exception -> value = exception }
    }

    override fun removeCall(item: Long) = removeFavourite(item)

    override fun addCall(item: Long) = addFavourite(item)

    companion object {
        const val TAG = "n7.FavouriteRepo"
    }
}
