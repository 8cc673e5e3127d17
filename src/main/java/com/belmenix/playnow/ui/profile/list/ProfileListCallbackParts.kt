package com.belmenix.playnow.ui.profile.list

import androidx.lifecycle.LiveData
import app.datasource.DataSource
import app.profile.ProfileHostFragment
import app.profile.ProfileSelectionViewModel
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext

// The names ProfileListCallback reads on the profiles screen, its host and its view model.

/** The subscriber context that the "subscriber_context" source holds. */
@Suppress("UNCHECKED_CAST")
internal val DataSource.dataFlow: LiveData<SubscriberContext?> get() = data as LiveData<SubscriberContext?>

internal fun DataSource.reload() = refresh()

/** How many times the logo was reloaded for a kids profile (the view model's first selection counter). */
@Suppress("UNCHECKED_CAST")
internal val ProfileSelectionViewModel.profileAvatarLogoReloadCount get() = avatarLoader as storage.ClockListener<Int>
internal fun <T> storage.ClockListener<T>.get(): T? = getData()
internal fun <T> storage.ClockListener<T>.set(value: T?) = saveData(value)

/** The subscriber's profiles, and the lives a profile sees. */
internal val ProfileSelectionViewModel.profileDataSource: DataSource get() = profilesRepository
internal val ProfileSelectionViewModel.contentDataSource: DataSource get() = allLivesDataSource
internal val ProfileSelectionViewModel.subscriberManager get() = playNowApi

/**
 * Makes [profile] the active one of the subscriber the app holds; its id goes with the app's next requests
 * (PlayNowApi's API-ProfileId header), so the reload that follows makes it the backend's active profile too.
 */
internal fun PlayNowApi.setActiveProfile(profile: ProfileDto) {
    currentSubscriber = currentSubscriber?.copy(activeProfileId = profile.id)
}

/** The host's list shows its content (the subscriber's profiles, the active one among them), its loader, or an error. */
internal fun ProfileHostFragment.setProfileSelected() = listFragment.loaderIndicator.showContent()
internal fun ProfileHostFragment.showProgress() = listFragment.loaderIndicator.showLoading()
internal fun ProfileHostFragment.showError(error: Throwable) = listFragment.loaderIndicator.showError(error)
