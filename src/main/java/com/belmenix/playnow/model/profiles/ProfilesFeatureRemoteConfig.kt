/*
 * Exposes the profiles-feature remote-config entry, a JSON string, as LiveData decoded into
 * ProfileEnabledItem. The init block seeds the built-in JSON when remoteConfig exists, then
 * registers the key so fetched values land in the same LiveData.
 */
package com.belmenix.playnow.model.profiles

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.lifecycle.map
import com.belmenix.common.lifecycle.safeSetValue
import com.belmenix.playnow.BaseRemoteConfig
import com.belmenix.playnow.model.profile.ProfileEnabledItem
import kotlinx.serialization.json.Json
import org.koin.java.KoinJavaComponent

internal class ProfilesFeatureRemoteConfig : BaseRemoteConfig(defaults()) {
    private val json: Json by lazy { KoinJavaComponent.get(Json::class.java) }
    private val profilesFeatureEnabled = MutableLiveData<String>()

    /**
     * Kotlin initializes in declaration order, so profilesFeatureEnabled must stay declared above
     * this block or it would be null here.
     */
    init {
        if (remoteConfig != null) profilesFeatureEnabled.safeSetValue(DEFAULT_PROFILES_FEATURE_VALUE)
        registerConfig()
    }

    val profilesFeature : LiveData<ProfileEnabledItem?> = profilesFeatureEnabled.map {
        // Malformed or mismatched JSON yields null instead of throwing.
        it?.let { runCatching { json.decodeFromString(ProfileEnabledItem.serializer(), it) }.getOrNull() }
    }
    /**
     * Decoded at construction, which resolves the lazy Json through Koin, so Koin must already be
     * started.
     */
    val default : ProfileEnabledItem = json.decodeFromString(ProfileEnabledItem.serializer(), DEFAULT_PROFILES_FEATURE_VALUE)

    override fun registerConfig() {
        registerRemoteConfig(profilesFeatureEnabled, key = PROFILES_FEATURE)
    }

    companion object {
        private const val PROFILES_FEATURE = "profiles_feature_enabled"
        private const val DEFAULT_PROFILES_FEATURE_VALUE = """{"profilesEnabled":false,"childAvatarId":2}"""

        private fun defaults(): Map<String, Any> = mapOf(
            PROFILES_FEATURE to DEFAULT_PROFILES_FEATURE_VALUE
        )
    }
}
