package com.bumptech.glide

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.datasource.DataSource
import app.datasource.KeyedDataSource
import app.media2.AdaptiveVideoTrack
import app.media2.VideoTrack
import app.playnow.callbacks.FlagRepository

/**
 * The app's own code that its files reach under this name: the base type of a network connection
 * kind (Wi-Fi, mobile and the others that NetworkConnectionDetails carries), the factory of the
 * adaptive video entry, and the one-shot result helpers over a [DataSource] (its data and its
 * status, where a non-null status is the error).
 */
abstract class d_2 {

    /** A short name of this connection kind; the mobile kind gives its bare carrier name. */
    open fun x(): String = toString()

    companion object {

        /**
         * Hands the first outcome of [source] to [callback]: its current data if it has any,
         * otherwise the next data or the next non-null status (as a failure). Only one outcome
         * is delivered.
         */
        @JvmStatic
        fun S(source: DataSource, callback: (Result<Any?>) -> Any?) =
            firstResult(source.data, source.status, false, null, callback)

        /** [S] for a stored value: its value stands for the data and its errors for the status. */
        @JvmStatic
        fun S(source: FlagRepository, callback: (Result<Any?>) -> Any?) =
            firstResult(source.value, source.getErrors(), false, null, callback)

        /**
         * Like [S], but the data and status that [source] holds now are skipped: only the next
         * outcome counts. Register before refresh() so the refreshed value is not missed.
         */
        @JvmStatic
        fun T(source: DataSource, callback: (Result<Any?>) -> Any?) =
            firstResult(source.data, source.status, true, null, callback)

        /** Like [T], observed only while [owner] is started and dropped with it. */
        @JvmStatic
        fun U(source: DataSource, owner: LifecycleOwner, callback: (Result<Any?>) -> Any?) =
            firstResult(source.data, source.status, true, owner, callback)

        /** Refreshes [source] only when nothing has been loaded yet; loaded data is kept as is. */
        @JvmStatic
        fun V(source: DataSource) {
            if (source.data.value == null) source.refresh()
        }

        /**
         * Hands [callback] the element that [select] finds in the current data of [source]. When
         * there is none, loads [key] and answers with the element found in the next outcome
         * (a failure is passed on as it is).
         */
        @JvmStatic
        fun Y(source: KeyedDataSource, key: Any?, select: (Any?) -> Any?, callback: (Result<Any?>) -> Any?) {
            val existing = select(source.data.value)
            if (existing != null) {
                callback(Result.success(existing))
            } else {
                // Registered before the load, so the loaded value reaches the callback.
                T(source) { result -> callback(result.map { data -> select(data) }) }
                source.load(key)
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun firstResult(
            dataSource: LiveData<*>,
            statusSource: LiveData<*>,
            skipCurrent: Boolean,
            owner: LifecycleOwner?,
            callback: (Result<Any?>) -> Any?
        ) {
            val data = dataSource as LiveData<Any?>
            val status = statusSource as LiveData<Any?>
            val outcome = MediatorLiveData<Result<Any?>>()
            // While registering, the sources replay what they hold now; for T and U that is not
            // an outcome.
            var registering = true
            outcome.addSource(data) {
                if (!(skipCurrent && registering)) outcome.value = Result.success(it)
            }
            outcome.addSource(status) {
                if (it != null && !(skipCurrent && registering)) {
                    outcome.value = Result.failure(it as? Throwable ?: IllegalStateException(it.toString()))
                }
            }
            val observer = object : Observer<Result<Any?>> {
                override fun onChanged(value: Result<Any?>) {
                    // Detached on the first outcome, so the callback runs once.
                    outcome.removeSource(data)
                    outcome.removeSource(status)
                    outcome.removeObserver(this)
                    callback(value)
                }
            }
            if (owner != null) {
                // Keeps the sources plugged in while registering, even if the owner is not started.
                val plug = Observer<Result<Any?>> { }
                outcome.observeForever(plug)
                outcome.observe(owner, observer)
                outcome.removeObserver(plug)
            } else outcome.observeForever(observer)
            registering = false
        }
        /**
         * The e-mail request of a packet activation (packet [name] at [price]): it answers with the
         * address kept in [emailStore], and fails when none is kept.
         */
        @JvmStatic
        fun p(context: android.content.Context, name: String?, price: String?, emailStore: preferences.PreferenceStorage): account.resolve.Callback =
            object : account.resolve.Callback {
                override fun onStateChanged(callback: (Result<String>) -> Any?) {
                    val email = emailStore.getData() as String?
                    callback(if (email != null) Result.success(email) else Result.failure(NoSuchElementException("No e-mail for $name ($price)")))
                }
            }

        /**
         * The adaptive (automatic quality) entry built on [track]: each value given here replaces
         * the track's own, a null one keeps it. The entry has no track id of its own.
         */
        @JvmStatic
        fun l(
            track: VideoTrack?,
            bitrate: Int?,
            videoFormat: String?,
            width: Int?,
            height: Int?,
            encoding: String?
        ): AdaptiveVideoTrack = AdaptiveVideoTrack(
            bitrate = bitrate ?: track?.bitrate ?: 0,
            videoFormat = videoFormat ?: track?.videoFormat,
            width = width ?: track?.width,
            height = height ?: track?.height,
            encoding = encoding ?: track?.encoding
        )
    }
}
