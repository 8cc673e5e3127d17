package com.belmenix.playnow.dependency

import app.datasource.DataSource
import com.belmenix.common.util.concurrent.runOnMainThread
import com.belmenix.playnow.api.PlayNowApi
import org.koin.java.KoinJavaComponent

private fun playNowApi(): PlayNowApi = KoinJavaComponent.get(PlayNowApi::class.java)

/** The data module's helpers under the names the definition objects call them by. */
object DataModule {
    /** See [keepObserved]. */
    @JvmStatic
    fun observeLiveData(dataSource: DataSource) = runOnMainThread { keepObserved(dataSource) }
}

/** Keeps this source's data observed for the life of the app (see [keepObserved]). */
fun DataSource.withLifecycleObserving() = runOnMainThread { keepObserved(this) }

/** Refreshes this source on every change of the subscriber (see [observeSubscriber]). */
fun DataSource.loadOnSubscriberChange() = runOnMainThread { observeSubscriber(this) }

/** Clears this source whenever the subscriber logs out. */
fun DataSource.invalidateOnLogout() = runOnMainThread {
    playNowApi().isLoggedIn.observeForever { loggedIn -> if (loggedIn == false) clear() }
}

/** Refreshes this source whenever the subscriber switches to another profile. */
fun DataSource.invalidateOnProfileChange() = runOnMainThread {
    var profileId: Long? = null
    playNowApi().subscriber.observeForever { subscriber ->
        val activeProfileId = subscriber?.activeProfileId
        if (activeProfileId != profileId) {
            profileId = activeProfileId
            refresh()
        }
    }
}

/** [invalidateOnProfileChange] in the form that takes the source as its argument. */
@JvmName("invalidateSourceOnProfileChange")
fun invalidateOnProfileChange(source: DataSource) = source.invalidateOnProfileChange()
