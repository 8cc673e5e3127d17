/*
 * Casts an untyped incoming value according to kind and writes its fields into the description
 * fragment's binding views. A null value leaves the views untouched. A non-null value of the wrong
 * type for the kind makes the cast throw ClassCastException. The product and record branches fill
 * the title, duration, genre, rating and description. The episode and record branches fill the
 * season and episode status line.
 */
package com.belmenix.playnow.ui.player.overlay.description

import androidx.core.view.isVisible
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.common.dto.VodEpisode
import app.text.ageRatingIcon
import app.text.firstGenreSequence
import app.text.formatDurationHours
import app.text.formatSeasonEpisode

/**
 * Fills the description views of [fragment]; [kind] selects the observed value:
 * 0 - product, 1 - episode, anything else - record item.
 */
internal class LivesObserver(private val fragment: VodPlayerDescriptionFragment, private val kind: Int) : (Any?) -> Unit {
  override fun invoke(result: Any?) {
    when (kind) {
      0 -> {
        // The nullable cast lets null through, so an empty emission is skipped instead of failing.
        val product = result as GenericProduct?
        if (product != null) {
          fragment.binding.apply {
            noteText.text = product.title
            // With no duration the text is set to null, which clears whatever an earlier value
            // left there.
            nameText.text = product.duration?.let { fragment.requireContext().formatDurationHours(it) }
            addressText.text = product.genres.firstGenreSequence()
            genreSeparator.isVisible = false
            // The rating number is mapped to a drawable by ageRatingIcon; with no rating the icon
            // keeps its current state.
            product.rating?.let {
              ratingIcon.setImageResource(ageRatingIcon(it.toInt()))
              ratingIcon.isVisible = true
            }
            // Each advisor whose name matches one of the four constants shows its icon; other
            // names are ignored, and nothing here hides an icon.
            product.advisors.forEach {
              when (it.name) {
                "VIOLENCE" -> advisorsP.isVisible = true
                "LANGUAGE" -> advisorsW.isVisible = true
                "SEX" -> advisorsS.isVisible = true
                "DRUGS" -> advisorsN.isVisible = true
              }
            }
            phoneText.text = product.description
          }
        }
      }
      1 -> {
        val episode = result as VodEpisode?
        if (episode != null) {
          fragment.binding.apply {
            genreSeparator.isVisible = true
            // The episode number may be null; orEmpty turns a null formatter result into empty
            // text.
            statusText.text = fragment.requireContext().formatSeasonEpisode(episode.season.number.toInt(), episode.episode?.toInt()).orEmpty()
          }
        }
      }
      else -> {
        val recordItem = result as RecordItem?
        if (recordItem != null) {
          fragment.binding.apply {
            noteText.text = recordItem.name
            nameText.text = fragment.requireContext().formatDurationHours(recordItem.duration)
            addressText.text = recordItem.genre
            genreSeparator.isVisible = false
            recordItem.rating?.let {
              ratingIcon.setImageResource(ageRatingIcon(it.toInt()))
              ratingIcon.isVisible = true
            }
            phoneText.text = recordItem.description
            genreSeparator.isVisible = true
            // The record carries plain season and episode numbers, so they go to the formatter
            // without conversion.
            statusText.text = fragment.requireContext().formatSeasonEpisode(recordItem.season, recordItem.episode).orEmpty()
          }
        }
      }
    }
  }
}
