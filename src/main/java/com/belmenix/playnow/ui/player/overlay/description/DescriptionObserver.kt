/*
 * Applies results that arrive as a single Any? value to the live player description fragment, with
 * the kind fixed at construction choosing how the value is cast and which views or player actions
 * it drives. Several kinds cast to a nullable Boolean and show or hide one view, treating null as
 * false; others fill in product details, wire purchase actions, restyle the reminder and record
 * buttons, or report failed Result values through the fragment's parentListener. One instance may
 * be invoked many times, and only kind 13 keeps state between calls, in recordingAnimator.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.animation.ObjectAnimator
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import app.cache.holder.DeviceConfig
import app.multi.completeResult
import app.text.ContentFormatter
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.EpgItemType
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.player.PlayerEventHandler
import com.belmenix.playnow.ui.tabs.ThrottledTabAction
import com.google.android.material.color.MaterialColors

class DescriptionObserver(
    val fragment: LivePlayerDescriptionFragment,
    val kind: Int,
) : (Any?) -> Unit {
    /**
     * Holds the blinking animation started by kind 13 so the next call can cancel it; it belongs
     * to this instance, so another observer cannot stop it.
     */
    private var recordingAnimator: ObjectAnimator? = null

    override fun invoke(result: Any?) {
        when (kind) {
            0 -> fragment.ispType = result as IspType?

            1 -> {
                val item = result as PlayItem?
                if (fragment.playerViewModel.seekAvailableLiveData.value == true) {
                    item?.also { playItem ->
                        val epgItems = fragment.playerViewModel.epgsByIdDataSource.data.value
                        val currentSpecLiveDigest =
                            fragment.playerViewModel.currentSpecLiveDigestLiveData.value
                        val epg: ComplexEpg? =
                            if (epgItems != null) {
                                // The map from epgsByIdDataSource is keyed by the current live
                                // digest id, and in that list the EPG whose id equals the item's
                                // productId is chosen; for example, productId 42 against ids 41
                                // and 42 picks the second. A missing map, key or match leaves epg
                                // null.
                                epgItems[currentSpecLiveDigest?.id]?.find { item.productId == it.id }
                            } else {
                                null
                            }
                        // A null epg gives a null type and lands in else, which hides the buttons
                        // and logs.
                        when (epg?.epgItemType) {
                            EpgItemType.Tvod -> {
                                fragment.buttons.hideAll()
                                fragment.specialButton.onActionClick =
                                    TvodActionCallback(epg, fragment, 2)
                            }

                            EpgItemType.Custom -> {
                                androidx.work.LiveDataHelpers.observeOnce(
                                    fragment.playerViewModel.launchAppConfig(epg!!.id).data,
                                    PlayerEventHandler(fragment.playerViewModel, 7)
                                )
                            }

                            else -> {
                                fragment.buttons.hideAll()
                                AppLogger.error(
                                    "app.PlayerDescriptionFragment",
                                    "handleBarkerCTAClick EPG item has wrong epgItemType: ${epg?.epgItemType}",
                                    null
                                )
                            }
                        }
                    }
                } else {
                    fragment.buttons.hideAll()
                }
            }

            2 -> (result as ExtEpgItem?)?.also { fragment.showExtEpgItem(it) }

            3 -> (result as GenericProduct?)?.also {
                // Details are written only while seeking is available; otherwise the previous
                // texts stay. Title goes to noteText, formatted duration to nameText, genres to
                // addressText and the description to phoneText.
                if (fragment.playerViewModel.seekAvailableLiveData.value == true) {
                    fragment.binding.noteText.setText(it.title)
                    fragment.binding.nameText.setText(it.duration?.let { duration ->
                        ContentFormatter.formatDurationHours(fragment.requireContext(), duration)
                    })
                    fragment.binding.addressText.setText(ContentFormatter.firstGenreSequence(it.genres))
                    fragment.binding.genreSeparator.visibility = View.GONE
                    // The rating icon and the advisor icons are hidden first and made visible
                    // here only for the current product. Unknown advisor names are ignored.
                    fragment.binding.ratingIcon.visibility = View.GONE
                    fragment.binding.advisorsP.visibility = View.GONE
                    fragment.binding.advisorsW.visibility = View.GONE
                    fragment.binding.advisorsS.visibility = View.GONE
                    fragment.binding.advisorsN.visibility = View.GONE
                    it.rating?.also { contentRating ->
                        fragment.binding.ratingIcon.setImageResource(
                            ContentFormatter.ageRatingIcon(contentRating.toInt())
                        )
                        fragment.binding.ratingIcon.visibility = View.VISIBLE
                    }
                    it.advisors.forEach { advisors ->
                        when (advisors.name) {
                            "VIOLENCE" -> fragment.binding.advisorsP.visibility = View.VISIBLE
                            "LANGUAGE" -> fragment.binding.advisorsW.visibility = View.VISIBLE
                            "SEX" -> fragment.binding.advisorsS.visibility = View.VISIBLE
                            "DRUGS" -> fragment.binding.advisorsN.visibility = View.VISIBLE
                            else -> Unit
                        }
                    }
                    fragment.binding.phoneText.setText(it.description)
                }
            }

            4 -> {
                // True shows tvodButtons, while false or null hides them; the other buttons are
                // hidden in every case.
                val newTvodPurchasedState = result as Boolean?
                fragment.binding.tvodButtons.visibility =
                    if (newTvodPurchasedState == true) View.VISIBLE else View.GONE
                fragment.buttons.hideAll()
            }

            5 -> (result as Tvod?)?.also {
                // Buy and rent each get a TvodActionCallback for the same Tvod, built through
                // different constructors; only the rent one is wrapped in ThrottledTabAction.
                fragment.buttons.onBuyClick =
                    TvodActionCallback(it, fragment, 0)
                fragment.buttons.onRentClick =
                    ThrottledTabAction(TvodActionCallback(fragment, it))
            }

            6 -> {
                // The cast needs a non-null Boolean. True gives the active background, a stop icon
                // and vodOrLiveTextColor; false gives the black pill sized by
                // DeviceConfig.isTablet, no start icon and playerOverlayTextColor, with white used
                // if the attribute does not resolve.
                val showOnlyProgress = result as Boolean
                val backgroundResId =
                    if (showOnlyProgress) R.drawable.shape_reminder_button_active
                    else if (DeviceConfig.isTablet) R.drawable.shape_circular_pill_drawable_black_14
                    else R.drawable.shape_circular_pill_drawable_black_24
                val drawableStartId =
                    if (showOnlyProgress) R.drawable.ic_stop_circle_24 else Resources.ID_NULL
                fragment.binding.reminderButton.apply {
                    setBackgroundResource(backgroundResId)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStartId, 0, 0, 0)
                    setTextColor(
                        MaterialColors.getColor(
                            context,
                            if (showOnlyProgress) R.attr.vodOrLiveTextColor
                            else R.attr.playerOverlayTextColor, Color.WHITE
                        )
                    )
                }
            }

            // Success is ignored here; a failure goes to completeResult only when parentListener
            // is set, otherwise it is dropped.
            7, 9, 10 -> {
                (result as Result<*>).also { gqlResult ->
                    if (gqlResult.isFailure) {
                        fragment.parentListener?.also { appErrorReporter ->
                            gqlResult.completeResult(appErrorReporter)
                        }
                    }
                    // Kind 10 refreshes the player data whether the result succeeded or failed.
                    if (kind == 10) fragment.playerViewModel.refresh()
                }
            }

            // Null counts as false and hides the button, as in kinds 12, 14 and 15 and the default
            // case.
            8 -> fragment.binding.reminderButton.visibility =
                if ((result as Boolean?) == true) View.VISIBLE else View.GONE

            11 -> (result as Result<*>).also { gqlResult ->
                if (gqlResult.isFailure) {
                    fragment.parentListener?.also { appErrorReporter ->
                        gqlResult.completeResult(appErrorReporter)
                    }
                } else {
                    // On success playback restarts and then resumes, in that order.
                    fragment.playerViewModel.restart()
                    fragment.playerViewModel.resume()
                }
            }

            12 -> {
                fragment.binding.recordButton.visibility =
                    if ((result as Boolean?) == true) View.VISIBLE else View.GONE
            }

            // The cast needs a non-null Boolean; the recording indicator shows, and the icon
            // blinks, only while recording.
            13 -> (result as Boolean).also { isRecording ->
                fragment.binding.panelBinding.itemPlayerEpgRecording.visibility =
                    if (isRecording) View.VISIBLE else View.GONE
                (fragment.binding.panelBinding.recordingIcon).apply {
                    // Cancelling first keeps two animators from driving the icon at once; when
                    // recording stops the field is cleared and the icon's alpha stays where the
                    // cancel left it.
                    recordingAnimator?.cancel()
                    // alpha 0 -> 1 -> 0, repeated
                    recordingAnimator = if (!isRecording) null else ObjectAnimator.ofFloat(this, View.ALPHA, 0.0f, 1.0f)
                        .apply {
                            repeatCount = ObjectAnimator.INFINITE
                            repeatMode = ObjectAnimator.REVERSE
                            // With REVERSE and INFINITE, one 1000 ms pass fades in and the next
                            // fades out, so a full blink takes 2 s.
                            duration = 1000L
                        }.also { it.start() }
                }
                (fragment.binding.recordButton).apply {
                    // Only the off branch sets a background, so while recording the button keeps
                    // whichever background it already had.
                    if (isRecording) {
                        setText(R.string.recording_btn)
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            when {
                                DeviceConfig.isTablet -> R.drawable.ic_record_white_addon_24 // big device
                                else -> R.drawable.ic_record_white_addon_tv_20 // small device
                            }, 0, 0, 0
                        )
                    } else {
                        setBackgroundResource(
                            if (DeviceConfig.isTablet) R.drawable.shape_circular_pill_drawable_black_14
                            else R.drawable.shape_circular_pill_drawable_black_24
                        )
                        setText(R.string.record)
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            when {
                                DeviceConfig.isTablet -> R.drawable.new_rec_90_ic_nav // big device
                                else -> R.drawable.new_rec_ic_nav // small device
                            }, 0, 0, 0
                        )
                    }
                }
            }

            14 -> fragment.binding.watchFromStartButton.visibility =
                if ((result as Boolean?) == true) View.VISIBLE else View.GONE

            15 -> fragment.specialButton.view.visibility =
                if ((result as Boolean?) == true) View.VISIBLE else View.GONE

            else -> fragment.binding.userButtons.visibility =
                if ((result as Boolean?) == true) View.VISIBLE else View.GONE
        }
    }
}

/* The EpgItemType names of kind 1's when: EpgItemTypeSwitchMap (this when's mapping) gives TVOD case 1, TVOD_BARKER case 2. */
private val EpgItemType.Companion.Tvod get() = EpgItemType.TVOD
/**
 * Custom resolves to TVOD_BARKER, so those items take kind 1's app-config branch, while TVOD items
 * get the special button action.
 */
private val EpgItemType.Companion.Custom get() = EpgItemType.TVOD_BARKER

/** The EPG items by live id (the player's epgsByIdDataSource keeps them so). */
@Suppress("UNCHECKED_CAST")
private operator fun Any.get(liveId: Any?) = (this as Map<Any?, List<ComplexEpg>>)[liveId]
