/*
 * Exposes the API's login state as a flag repository: the value is the API's logged-in LiveData,
 * saving false logs out through the API, and load and clear act on the subscriber source.
 */
package com.belmenix.playnow.dependency

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource
import app.playnow.callbacks.FlagRepository
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.PlayNowApi

/** Whether a subscriber is logged in; saving false logs the subscriber out. */
class LoginInfoRepository(private val api: PlayNowApi, private val subscriber: DataSource) : FlagRepository {
    private val errors = MutableLiveData<DataSourceException?>()

    @Suppress("UNCHECKED_CAST")
    override val value: LiveData<Any?> get() = api.isLoggedIn as LiveData<Any?>

    override fun saveValue(value: Any?, callback: ((Any?) -> Unit)?) {
        // Only false acts, and the callback gets false once logout finishes; saving true or any
        // other value does nothing and never calls the callback.
        if (value == false) api.logout { callback?.invoke(false) }
    }

    override fun clear() = subscriber.clear()

    override fun getErrors(): LiveData<DataSourceException?> = errors

    override fun load() = subscriber.refresh()
}
