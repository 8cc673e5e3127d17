/*
 * Records, for each main tab, which subscriber profile its content was last set up for, alongside
 * the kids-mode and loading flags. updateSelection compares the subscriber's active profile with
 * the record for the given tab. When they differ, it pops that tab's nested back stack if a record
 * exists, runs the caller's callback, and stores the new profile.
 */
package com.belmenix.playnow.ui.tabs

import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import navigation.Navigator
import kotlin.Pair

class TabProfileState(val playNowApi: PlayNowApi) {

    var selectedProfile: ProfileDto? = null

    /** The active profile is a kids profile: the tabs show the kids' navigation theme. */
    var kidsMode: Boolean = false

    /** The last subscriber change switched into or out of kids mode. */
    var profileModeChanged: Boolean = false

    var isRefreshing: Boolean = false

    var isLoaded: Boolean = false

    /** The first subscriber has been applied to the tabs (the kids flags are known). */
    val ready: Boolean get() = isLoaded

    /**
     * Each pair holds the profile last applied to the tab and whether one has been applied; null
     * to false means the tab has never been set up.
     */
    var mainTabProfile: Pair<ProfileDto?, Boolean> = null to false

    var tvTabProfile: Pair<ProfileDto?, Boolean> = null to false

    var videoTabProfile: Pair<ProfileDto?, Boolean> = null to false

    var searchTabProfile: Pair<ProfileDto?, Boolean> = null to false

    fun updateSelection(
        subscriber: Subscriber?,
        nestedFragmentNavigator: Navigator,
        tab: Tab,
        onSelected: (() -> Any?)?,
    ) {
        // Any other tab gets a throwaway null to false and is never stored, so with an active
        // profile present it counts as changed on every call.
        val tabProfile = when (tab) {
            Tab.MAIN -> mainTabProfile
            Tab.TV -> tvTabProfile
            Tab.VIDEO -> videoTabProfile
            Tab.SEARCH -> searchTabProfile
            else -> null to false
        }

        // Lookup by activeProfileId yields null for a null subscriber, a missing list or an
        // unmatched id. For example, a stored id of 5 against an active id of 7 triggers the
        // reset, while two null ids do nothing.
        if (subscriber?.profiles?.find { it.id == subscriber.activeProfileId }?.id
            != tabProfile.first?.id
        ) {
            // The first setup of a tab only runs the callback. Once null to true has been stored,
            // the pair no longer equals null to false, so later changes do pop.
            if (tabProfile != (null to false)) {
                nestedFragmentNavigator.popBackStack()
            }
            onSelected?.invoke()

            // When the active profile cannot be found, null is stored paired with true, so the tab
            // still counts as set up.
            val selectedProfile = subscriber
                ?.profiles
                ?.find { it.id == subscriber.activeProfileId }
            when (tab) {
                Tab.MAIN -> {
                    mainTabProfile = selectedProfile to true
                }

                Tab.TV -> {
                    tvTabProfile = selectedProfile to true
                }

                Tab.VIDEO -> {
                    videoTabProfile = selectedProfile to true
                }

                Tab.SEARCH -> {
                    searchTabProfile = selectedProfile to true
                }

                else -> {
                    // do nothing
                }
            }
        }
    }
}
