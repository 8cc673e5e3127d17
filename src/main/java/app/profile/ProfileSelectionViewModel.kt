package app.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.work.LiveDataHelpers
import app.prefs.ClockListener
import app.datasource.DataSource
import app.datasource2.LivesCompositeDataSource
import sources.ProfilesDataSource as SubscriberRepository
import app.playnow.callbacks.LiveDataSetter
import app.serialization2.PlayerStateMapper
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.purchase.enqueue
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber

@Suppress("UNCHECKED_CAST")
class ProfileSelectionViewModel(
    val playNowApi: PlayNowApi,
    val subscriberDataSource: DataSource,
    val avatarsDataSource: DataSource,
    val profilesRepository: SubscriberRepository,
    val allLivesDataSource: LivesCompositeDataSource,
    val avatarLoader: ClockListener<*>?,
    val profileLoader: ClockListener<*>?,
    val subscriberContextDataSource: DataSource
) : ViewModel() {

    var activeProfileId: Long? = null
    var profileName: String? = null
    var lives: List<Any?>? = null
    var profiles: List<Any?>? = null
    /** The avatar ids and the names of the subscriber's profiles, one entry each, in order (the profile form's observer). */
    var usedAvatarIds: List<Long?> = emptyList()
    var profileNames: List<String> = emptyList()
    val activeProfile = MediatorLiveData<Any?>()
    val pendingRefresh: MutableLiveData<Any?>
    val subscriberLiveData: LiveData<Any?>
    val avatarsLiveData: LiveData<Any?>
    val statusLiveData: MediatorLiveData<Any?>

    init {
        val statusMediatorLiveData = MediatorLiveData<Any?>()
        LiveDataHelpers.observeOnce(subscriberDataSource.data, PlayerStateMapper(16))
        pendingRefresh = MutableLiveData<Any?>()
        subscriberLiveData = subscriberDataSource.data as LiveData<Any?>
        avatarsLiveData = avatarsDataSource.data as LiveData<Any?>

        // Merges the loading statuses of the subscriber and avatar sources.
        val subscriberStatus = subscriberDataSource.status
        // MediatorLiveData rejects adding the same source again with an observer that is not equal
        // to the one it already holds.
        statusMediatorLiveData.addSource(subscriberStatus, FunctionObserver(0, LiveDataSetter(statusMediatorLiveData, 28)))
        statusMediatorLiveData.addSource(avatarsDataSource.status, FunctionObserver(0, LiveDataSetter(statusMediatorLiveData, 29)))
        statusLiveData = statusMediatorLiveData
    }

    /**
     * Returns the first profile whose id equals the subscriber's active profile id. Returns null
     * when no subscriber is loaded, it has no profiles or no active id, or nothing matches.
     */
    fun findActiveProfile(): ProfileDto? {
        var result: ProfileDto? = null
        val subscriberData = subscriberLiveData.value as Subscriber?
        if (subscriberData != null) {
            val profiles = subscriberData.profiles
            if (profiles != null) {
                for (profile in profiles) {
                    // The subscriber value is read again for each profile; while it is null,
                    // profiles are skipped unmatched.
                    val currentSubscriber = subscriberLiveData.value as Subscriber?
                    if (currentSubscriber == null) continue
                    val profileId = profile.id
                    val activeId = currentSubscriber.activeProfileId
                    // A null active id never matches, not even a profile with a null id.
                    if (activeId != null && profileId == activeId) {
                        result = profile
                        break
                    }
                }
            }
        }
        return result
    }

    /** The profile the form edits (pendingRefresh holds it while the form is open); an id below 0 is a new one. */
    val editedProfile get() = pendingRefresh
    private val editedProfileValue get() = pendingRefresh.value as? ProfileDto

    /** The same edited profile, for the form's name watcher (Java reads it as a field). */
    @JvmField
    val formState: MutableLiveData<Any?> = pendingRefresh

    /** Creates the profile named [name], or renames the edited one; the backend's answer decides. */
    fun saveProfile(name: String) {
        val profile = editedProfileValue
        val profiles = playNowApi.apiV2.subscriber
        if (profile == null || profile.id < 0) profiles.postProfile(profile?.copy(name = name) ?: ProfileDto(-1L, name)).enqueue(::onProfileChanged)
        else profiles.putProfile(profile.id, profile.copy(name = name)).enqueue(::onProfileChanged)
    }

    /** Puts the edited profile's settings back to the defaults: no avatar, not for kids, no age rating. */
    fun resetProfile() {
        val profile = editedProfileValue ?: return
        playNowApi.apiV2.subscriber.putProfile(profile.id, profile.copy(avatar = null, forKids = false, ageRating = null)).enqueue(::onProfileChanged)
    }

    fun deleteProfile() {
        val profile = editedProfileValue ?: return
        playNowApi.apiV2.subscriber.deleteProfile(profile.id).enqueue(::onProfileChanged)
    }

    /** A change the backend made reloads the subscriber and closes the form (true); an error goes to activeProfile. */
    private fun onProfileChanged(result: Result<*>) {
        if (result.isSuccess) {
            subscriberDataSource.refresh()
            pendingRefresh.postValue(true)
        } else {
            activeProfile.postValue(result.exceptionOrNull())
        }
    }

    companion object
}
