/*
 * Maps one observed value to another, with params choosing among thirty branches. Some branches
 * only log and return Unit. Some turn the presence of a reminder or recording into a Boolean, some
 * cast to a UI type or give null, and some return constants. The rest convert EPG entries, extract
 * a live id, map a renderer to a type, or flip a profile flag.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.player.PlayerViewModel.RendererType
import com.belmenix.playnow.ui.tabs.TabsFragment
import epg.MenuEntry
import navigation.NavigationHost
import app.callbacks2.Renderer

@Suppress("detekt.LongMethod")
class PlayerValueMapper(private val params: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (params) {
        // The logging cases 0, 1, 2, 4, 5 and 6 return Unit, because their helpers return nothing.
        0 -> logPreviousEpisode(p1 as VodEpisodeDigest?)
        1 -> logNextEpisode(p1 as VodEpisodeDigest?)
        2 -> invoke(p1 as RecordItem?)
        3 -> invoke(p1 as SpecLiveDigest?)
        4 -> logLocalRendererActive(p1 as Boolean?)
        5 -> logBarkerChannel(p1 as Boolean?)
        6 -> invoke(p1 as PlayerConfiguration.Timeshift?)
        // Cases 7, 9, 12, 13, 14, 15 and 17 are presence checks, where a non-null value gives
        // true.
        7 -> (p1 as Reminder?) != null
        // Each entry is converted, and a null list stays null.
        8 -> (p1 as List<ComplexEpg>?)?.map { it.asExtEpgItem() }
        9 -> (p1 as RecordItem?) != null
        10 -> invoke(p1 as Renderer?)
        11 -> invoke(p1 as RendererType?)
        12 -> (p1 as Reminder?) != null
        13 -> (p1 as RecordItem?) != null
        14 -> (p1 as RecordItem?) != null
        15 -> (p1 as Reminder?) != null
        16 -> Unit
        17 -> (p1 as Reminder?) != null
        // as? gives null for a value of another type instead of throwing; the same holds for cases
        // 21 and 26 to 29.
        18 -> p1 as? TabsFragment
        19 -> false
        20 -> false
        21 -> p1 as? NavigationHost
        // The profile with the flag flipped (a copy: the DTO is immutable). A null flag counts as
        // false, so it becomes true.
        22 -> (p1 as ProfileDto?)?.run { copy(forKids = forKids != true) }
        // Cases 23 and 24 flip defaultProfile by the same rule, so null or false become true and
        // true becomes false.
        23 -> (p1 as ProfileDto?)?.run { copy(defaultProfile = defaultProfile != true) }
        24 -> (p1 as ProfileDto?)?.run { copy(defaultProfile = defaultProfile != true) }
        25 -> Unit
        26 -> p1 as? NavigationHost
        27 -> p1 as? NavigationHost
        28 -> p1 as? MenuEntry
        else -> p1 as? UiMarker
    }

    private fun logPreviousEpisode(episode: VodEpisodeDigest?) {
        AppLogger.d("n7.PlayerVM", "Previous episode: ${episode?.title}", null)
    }

    private fun logNextEpisode(episode: VodEpisodeDigest?) {
        AppLogger.d("n7.PlayerVM", "Next episode: ${episode?.title}", null)
    }

    private operator fun invoke(recordItem: RecordItem?) {
        AppLogger.d("n7.PlayerVM", "Selected record item: $recordItem", null)
    }

    /**
     * A null digest gives a null id.
     */
    private operator fun invoke(currentLiveDigest: SpecLiveDigest?) = currentLiveDigest?.rankLiveId

    private fun logLocalRendererActive(isLocalRendererActive: Boolean?) {
        AppLogger.d("n7.PlayerVM", "Local renderer active: $isLocalRendererActive", null)
    }

    private fun logBarkerChannel(isBarkerChannel: Boolean?) {
        AppLogger.d("n7.PlayerVM", "Barker channel: $isBarkerChannel", null)
    }

    private operator fun invoke(timeshiftConfiguration: PlayerConfiguration.Timeshift?) {
        AppLogger.d("n7.PlayerVM", "Timeshift: $timeshiftConfiguration", null)
    }

    /**
     * Only these two exact ids are recognised. Any other id, or a null renderer, maps to null.
     */
    private operator fun invoke(renderer: Renderer?): RendererType? {
        val id = renderer?.id
        return if (id == "ChromeCastRenderer") {
            RendererType.CAST
        } else if (id == "ExoPlayerRenderer") {
            RendererType.LOCAL
        } else {
            null
        }
    }

    /**
     * True only for LOCAL, while CAST and null give false.
     */
    private operator fun invoke(value: RendererType?) = value == RendererType.LOCAL
}
