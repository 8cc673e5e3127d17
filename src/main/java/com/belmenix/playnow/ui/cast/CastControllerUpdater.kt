/*
 * Binds whatever is being cast to the controller fragment's views, with one callback instance per
 * kind of item. Each instance receives a value, casts it to the type for its kind, and writes
 * images, titles, ratings, advisory flags and the time, genre and season lines into the fragment's
 * binding. The EPG and recording kinds fill the live summary panel and only the product kind fills
 * the VOD panel. The player's stream type and the current EPG item in the view model decide which
 * branch may overwrite the cover, the title and the panel. The fragment's binding must exist
 * whenever a value arrives.
 */
package com.belmenix.playnow.ui.cast

import android.view.View
import app.cache.holder.DeviceConfig
import app.text.ContentFormatter
import callback.ResultCallback
import com.bumptech.glide.Glide
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareImage
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.dependency.LambdaDispatcher
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.player.PlayerViewModel
import transformations.ImageTransformation

/**
 * Observer callbacks that bind the currently cast content to the controller views.
 * [kind] selects the handled item: 0 play item, 1 EPG item, 2 product, otherwise a recording.
 */
class CastControllerUpdater(
    val fragment: CastControllerFragment,
    val viewModel: PlayerViewModel,
    val kind: Int,
) : ResultCallback {

    /**
     * Builds the same instance as the primary constructor, with the view model and fragment
     * arguments given in the other order.
     */
    constructor(viewModel: PlayerViewModel, fragment: CastControllerFragment, kind: Int) :
        this(fragment, viewModel, kind)

    /**
     * Each branch casts p1 to the type its kind expects, so a value of another type throws
     * ClassCastException. Every branch returns Unit.
     */
    override fun invoke(p1: Any?): Any = when (kind) {
        0 -> {
            // A null item or missing metadata gives a null URL, which is still handed to Glide for
            // the cover.
            val playItem = p1 as PlayItem?
            val pageFragment = fragment
            // For live streams the cover is left to the EPG kind, which loads the programme's own
            // artwork instead of the thumbnail.
            if (viewModel.stateLiveData.value != Video.Type.LIVE) {
                Glide.with(pageFragment)
                    .load(playItem?.metadata?.thumbnailUrl)
                    .transform(ImageTransformation())
                    .into(pageFragment.binding!!.coverImage)
            }
            Unit
        }
        1 -> {
            val epg = p1 as ExtEpgItem?
            val pageFragment = fragment
            // A null EPG item leaves every view as it was and clears nothing.
            if (epg != null) {
                if (viewModel.stateLiveData.value == Video.Type.LIVE) {
                    Glide.with(pageFragment)
                        .load(getBestGenericImage(epg.covers))
                        .transform(ImageTransformation())
                        .into(pageFragment.binding!!.coverImage)
                    // A missing liveStream flag counts as false and hides the indicator.
                    pageFragment.binding!!.liveIndicator.visibility =
                        if (epg.liveStream ?: false) View.VISIBLE else View.GONE
                }
                // Any non-null EPG item switches to the live summary, even if the product kind
                // showed the VOD panel earlier.
                pageFragment.binding!!.vodSummaryContent.visibility = View.GONE
                pageFragment.binding!!.liveSummaryContent.visibility = View.VISIBLE
                pageFragment.binding!!.title.text = epg.title
                val rating = epg.rating
                // Without a rating the icon's visibility is not touched, so an icon shown for an
                // earlier item stays visible.
                if (rating != null) {
                    pageFragment.binding!!.ratingIcon.setImageResource(
                        ContentFormatter.ageRatingIcon(rating.toInt())
                    )
                    pageFragment.binding!!.ratingIcon.visibility = View.VISIBLE
                }
                val advisors = epg.advisors
                if (advisors != null) {
                    // Advisory icons are only ever made visible here. Names other than the four
                    // handled ones are ignored, and repeats just set the same icon again.
                    for (advisor in advisors) {
                        when (advisor.name) {
                            "VIOLENCE" -> pageFragment.binding!!.advisorsP.visibility = View.VISIBLE
                            "LANGUAGE" -> pageFragment.binding!!.advisorsW.visibility = View.VISIBLE
                            "SEX" -> pageFragment.binding!!.advisorsS.visibility = View.VISIBLE
                            "DRUGS" -> pageFragment.binding!!.advisorsN.visibility = View.VISIBLE
                        }
                    }
                }
                pageFragment.binding!!.timeText.text = ContentFormatter.formatDateRangeInDefaultZone(
                    pageFragment.requireContext(),
                    epg.since,
                    epg.till,
                )
                // Null genres give null text, which the separator checks below treat the same as
                // empty.
                pageFragment.binding!!.genreText.text =
                    epg.genres?.let { genres -> ContentFormatter.firstGenreSequence(genres) }
                pageFragment.binding!!.seasonText.text = ContentFormatter.formatEpisodeLabel(
                    pageFragment.requireContext(),
                    epg.epgItem,
                )
                // The time separator needs a time and at least one of genre or season after it
                pageFragment.binding!!.broadcastSeparator.visibility =
                    if (!pageFragment.binding!!.timeText.text.isNullOrEmpty() &&
                        (!pageFragment.binding!!.genreText.text.isNullOrEmpty() ||
                            !pageFragment.binding!!.seasonText.text.isNullOrEmpty())
                    ) View.VISIBLE else View.GONE
                // Shown only when both neighbours have text: for genre "Drama" and season "S2 E3"
                // it is visible, while an empty season hides it.
                pageFragment.binding!!.genreSeparator.visibility =
                    if (!pageFragment.binding!!.genreText.text.isNullOrEmpty() &&
                        !pageFragment.binding!!.seasonText.text.isNullOrEmpty()
                    ) View.VISIBLE else View.GONE
            }
            Unit
        }
        2 -> {
            val product = p1 as GenericProduct?
            val pageFragment = fragment
            if (product != null) {
                val requestManager = Glide.with(pageFragment)
                // A device-wide setting picks the bright or the normal square logo, and the URL is
                // null when no suitable logo exists.
                val logoUrl = if (DeviceConfig.useBrightImages) {
                    getBestColorSquareBrightImage(product.logos)?.url
                } else {
                    getBestColorSquareImage(product.logos)?.url
                }
                requestManager.load(logoUrl)
                    .transform(ImageTransformation())
                    .into(pageFragment.binding!!.logoImage)
                // For live channels the title is not written here, so the view keeps whatever
                // title it already holds, such as the EPG item's.
                if (product.type != EntityType.LIVE) {
                    pageFragment.binding!!.title.text = product.title
                }
                // The VOD panel is filled only for on-demand products while no EPG item is
                // current, so a product that arrives alongside live EPG data cannot replace the
                // live summary.
                if (product.type != EntityType.LIVE && product.type != EntityType.EPG_ITEM &&
                    viewModel.currentExtEpgLiveData.value == null
                ) {
                    pageFragment.binding!!.vodSummaryContent.visibility = View.VISIBLE
                    pageFragment.binding!!.liveSummaryContent.visibility = View.GONE
                    // A null duration leaves the text null, which then hides the duration
                    // separator.
                    pageFragment.binding!!.movieDurationText.text = product.duration?.let { duration ->
                        ContentFormatter.formatDurationHours(pageFragment.requireContext(), duration)
                    }
                    pageFragment.binding!!.movieGenreText.text = ContentFormatter.firstGenreSequence(product.genres)
                    // For example, a duration text with an empty genre text keeps this separator
                    // hidden.
                    pageFragment.binding!!.movieDurationSeparator.visibility =
                        if (!pageFragment.binding!!.movieDurationText.text.isNullOrEmpty() &&
                            !pageFragment.binding!!.movieGenreText.text.isNullOrEmpty()
                        ) View.VISIBLE else View.GONE
                    val rating = product.rating
                    if (rating != null) {
                        pageFragment.binding!!.movieRatingIcon.setImageResource(
                            ContentFormatter.ageRatingIcon(rating.toInt())
                        )
                        pageFragment.binding!!.movieRatingIcon.visibility = View.VISIBLE
                    }
                    // Same one-way handling as the EPG advisors, applied to the movie icon set.
                    for (advisor in product.advisors) {
                        when (advisor.name) {
                            "VIOLENCE" -> pageFragment.binding!!.movieAdvisorsP.visibility = View.VISIBLE
                            "LANGUAGE" -> pageFragment.binding!!.movieAdvisorsW.visibility = View.VISIBLE
                            "SEX" -> pageFragment.binding!!.movieAdvisorsS.visibility = View.VISIBLE
                            "DRUGS" -> pageFragment.binding!!.movieAdvisorsN.visibility = View.VISIBLE
                        }
                    }
                }
            }
            Unit
        }
        else -> {
            val record = p1 as RecordItem?
            val pageFragment = fragment
            if (record != null) {
                // Recordings use the live summary panel, like EPG items.
                pageFragment.binding!!.vodSummaryContent.visibility = View.GONE
                pageFragment.binding!!.liveSummaryContent.visibility = View.VISIBLE
                // Registers the view model's digest data with a dispatcher that captures the
                // fragment and this record.
                androidx.work.LiveDataHelpers.observeOnce(viewModel.liveDigestsLiveData, LambdaDispatcher(21, pageFragment, record))
                // Unlike the EPG kind, this branch does not touch the cover image or the live
                // indicator for recordings.
                pageFragment.binding!!.title.text = record.name
                val rating = record.rating
                if (rating != null) {
                    pageFragment.binding!!.ratingIcon.setImageResource(
                        ContentFormatter.ageRatingIcon(rating.toInt())
                    )
                    pageFragment.binding!!.ratingIcon.visibility = View.VISIBLE
                }
                pageFragment.binding!!.timeText.text = ContentFormatter.formatDateRangeInDefaultZone(
                    pageFragment.requireContext(),
                    record.since,
                    record.till,
                )
                // A missing genre or genre name leaves the genre text null.
                pageFragment.binding!!.genreText.text =
                    record.genre?.name?.let { name -> ContentFormatter.toCharList(name) }
                // A null season label becomes an empty string, so the separators below treat it as
                // absent.
                pageFragment.binding!!.seasonText.text = ContentFormatter.formatSeasonEpisode(
                    pageFragment.requireContext(),
                    record.season,
                    record.episode,
                ) ?: ""
                // The time separator needs a time and at least one of genre or season after it
                pageFragment.binding!!.broadcastSeparator.visibility =
                    if (!pageFragment.binding!!.timeText.text.isNullOrEmpty() &&
                        (!pageFragment.binding!!.genreText.text.isNullOrEmpty() ||
                            !pageFragment.binding!!.seasonText.text.isNullOrEmpty())
                    ) View.VISIBLE else View.GONE
                // Same rule as for EPG items: with a time and a genre but no season, only the
                // broadcast separator shows.
                pageFragment.binding!!.genreSeparator.visibility =
                    if (!pageFragment.binding!!.genreText.text.isNullOrEmpty() &&
                        !pageFragment.binding!!.seasonText.text.isNullOrEmpty()
                    ) View.VISIBLE else View.GONE
            }
            Unit
        }
    }
}
