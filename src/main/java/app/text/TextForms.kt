package app.text

import android.content.Context
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import org.threeten.bp.Duration

// The receiver forms of the formatters in ContentFormatter.kt, as the screens call them.

fun Context.formatDurationHours(duration: Duration): String = formatDurationHours(this, duration)

fun Context.formatSeasonEpisode(season: Int?, episode: Int?): String? = formatSeasonEpisode(this, season, episode)

fun Context.subscriberMsisdnLabel(subscriber: Subscriber?): String? = formatMsisdnLabel(this, subscriber)

fun List<CharSequence>.firstGenreSequence(): CharSequenceList? = firstGenreSequence(this)
