/*
 * Assigns callbacks to child fragments as a FragmentManager reports them attached, so each child
 * reaches its owner through the callback alone. Kind 0 gives a VOD overlay's settings and
 * description children RalteLinAction instances, and kind 1 gives the activity's two overlays
 * PlayerActionCallback instances. Any other kind gives a live overlay's children
 * LiveOverlayFragmentHider instances. Children that attached before this listener was registered
 * are never revisited.
 */
package raltelin

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener

import com.belmenix.playnow.ui.player.PlayerActionCallback
import com.belmenix.playnow.ui.player.PlayerActivity
import com.belmenix.playnow.ui.player.overlay.description.EpgDescriptionFragment
import com.belmenix.playnow.ui.player.overlay.description.LivePlayerDescriptionFragment
import com.belmenix.playnow.ui.player.overlay.description.VodPlayerDescriptionFragment
import com.belmenix.playnow.ui.player.overlay.epg.PlayerEpgFragment
import com.belmenix.playnow.ui.player.overlay.live.LiveOverlayFragmentHider
import com.belmenix.playnow.ui.player.overlay.live.LiveOverlayHandler
import com.belmenix.playnow.ui.player.overlay.live.LivePlayerOverlayFragment
import com.belmenix.playnow.ui.player.overlay.settings.PlayerSettingsFragment
import com.belmenix.playnow.ui.player.overlay.vod.VodPlayerOverlayFragment

// Wires callbacks into child fragments as they attach; [kind] selects which owner this listener serves.
class FragmentAttachListener(
    val kind: Int,
    val owner: Any,
) : FragmentOnAttachListener {
    /**
     * Casting owner throws ClassCastException when kind and owner type disagree, whatever the
     * attached fragment is; a fragment of any unlisted class passes through untouched.
     */
    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        when (kind) {
            0 -> {
                val overlay = owner as VodPlayerOverlayFragment
                // Closing settings runs RalteLinAction kind 10, which hides the primary container
                // fragment, hides primaryContainer and resumes playback, undoing kind 3.
                if (fragment is PlayerSettingsFragment) {
                    fragment.callback = RalteLinAction(overlay, 10)
                }
                if (fragment is VodPlayerDescriptionFragment) {
                    // Kind 11 falls to RalteLinAction's else branch, hiding the secondary
                    // container, the counterpart of kind 4.
                    fragment.playbackCallback = RalteLinAction(overlay, 11)
                }
            }
            1 -> {
                val activity = owner as PlayerActivity
                if (fragment is VodPlayerOverlayFragment) {
                    // Indices 3 to 6 serve the VOD overlay and 7 to 10 the live overlay, so each
                    // overlay's buttons reach distinct activity actions.
                    fragment.onFullscreenClick = PlayerActionCallback(activity, 3)
                    fragment.onCastClick = PlayerActionCallback(activity, 4)
                    fragment.onCloseClick = PlayerActionCallback(activity, 5)
                    fragment.onMinimizeClick = PlayerActionCallback(activity, 6)
                }
                if (fragment is LivePlayerOverlayFragment) {
                    fragment.onFullscreenClick = PlayerActionCallback(activity, 7)
                    fragment.onCastClick = PlayerActionCallback(activity, 8)
                    fragment.onCloseClick = PlayerActionCallback(activity, 9)
                    fragment.onMinimizeClick = PlayerActionCallback(activity, 10)
                }
            }
            else -> {
                val overlay = owner as LivePlayerOverlayFragment
                if (fragment is PlayerSettingsFragment) {
                    fragment.callback = LiveOverlayFragmentHider(overlay, fragmentManager, 0)
                }
                if (fragment is LivePlayerDescriptionFragment) {
                    fragment.listener = LiveOverlayFragmentHider(overlay, fragmentManager, 1)
                }
                if (fragment is PlayerEpgFragment) {
                    fragment.onEpgSelected = LiveOverlayFragmentHider(overlay, fragmentManager, 2)
                    // The lambda wraps the handler for onEpgCallback, forwarding each item
                    // unchanged.
                    fragment.onEpgCallback = LiveOverlayHandler(overlay, fragmentManager, 0).let { handler -> { item -> handler(item) } }
                }
                if (fragment is EpgDescriptionFragment) {
                    // The overlay keeps this fragment in epgDescriptionFragment as well as having
                    // its listener wired.
                    overlay.epgDescriptionFragment = fragment
                    fragment.listener = LiveOverlayFragmentHider(overlay, fragmentManager, 3)
                }
            }
        }
    }
}

/** The settings fragment's action-button callback, under the name the overlays set it by. */
private var PlayerSettingsFragment.callback: (() -> Unit)?
    get() = contentProvider
    set(value) { contentProvider = value }

/**
 * Maps onFullscreenClick onto onFullscreenClicked, letting the activity branch set both overlays'
 * fullscreen handlers under one name.
 */
private var LivePlayerOverlayFragment.onFullscreenClick: (() -> Unit)?
    get() = onFullscreenClicked
    set(value) { onFullscreenClicked = value }

/** The live overlay's close is its back action. */
private var LivePlayerOverlayFragment.onCloseClick: (() -> Unit)?
    get() = onBackClicked
    set(value) { onBackClicked = value }
