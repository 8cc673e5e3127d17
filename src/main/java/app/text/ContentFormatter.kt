/*
 * Turns domain values into display text for Android views: prices in cents, zoned times, season
 * and episode numbers, audio and subtitle languages, subscriber numbers, age ratings and live
 * channel filters. Most helpers fetch a localized template from Context resources and fill it with
 * values printed by the shared top-level formatters. Those formatters fix a '.' decimal separator,
 * a Polish locale for weekday names and Polish rules for phone numbers. Names and genres pass
 * through toCharList to be re-cased, and price templates are parsed as HTML into Spanned text. The
 * ContentFormatter object forwards to the same top-level functions for Java callers and keeps no
 * state of its own.
 */
package app.text

import comparators.ComparatorWrapper

import functions.SelectorFunction

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.text.HtmlCompat

import app.media2.AudioItem
import app.media2.NoSubtitlesTrack
import app.media2.PlayerTracks
import app.media2.toLocale

import com.belmenix.playnow.R
import com.belmenix.playnow.api.TvBoxUtils
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.ScheduleItem
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.domain.live.CategoryFilter
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.model.domain.live.UserFavouriteLivesIdFilter
import com.belmenix.playnow.model.domain.live.UserLivesFilter
import com.belmenix.playnow.model.repository.remoteconfig.StringRemoteKey

import app.util2.CommonUtils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

import app.catalog.items.UserPacket

/**
 * Used by formatDateRange for both ends of a range, so only the clock time shows, e.g. 20:05; the
 * date part is dropped.
 */
val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

val dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

/**
 * Polish symbols with the decimal separator forced to '.', so both price formats print 19.99
 * rather than 19,99 whatever the device locale.
 */
private val decimalSymbols = DecimalFormatSymbols.getInstance(Locale("PL"))
    .apply { decimalSeparator = '.' }
/**
 * Always two decimals: 1999 cents prints as 19.99, 1905 as 19.05.
 */
val priceFormat = DecimalFormat("0.00", decimalSymbols)
/**
 * Drops a zero fraction, so 20.0 prints as 20; formatPrice picks it only when the cents part is
 * zero.
 */
val trimmedPriceFormat = DecimalFormat("###.##", decimalSymbols)
/**
 * Built once and shared; the ContentFormatter getters return these same instances.
 */
val cachedFormatter = ComparatorAdapter(0, ComparatorWrapper(2, SelectorFunction(14)))
val altFormatter = ComparatorWrapper(2, SelectorFunction(15))

// Upper-cases the first character and lower-cases the rest.
fun CharSequence.toCharList(): CharSequenceList {
    // The sequence is read twice, once for the head and once for the tail; an empty input gives an
    // empty list, and "mOVIE" becomes "Movie".
    val chars = asSequence()
    return CharSequenceList(
        (chars.take(1).map { it.uppercaseChar() } + chars.drop(1).map { it.lowercaseChar() }).toList()
    )
}

/**
 * Pairs disabling with 30% opacity so the view looks inactive; applyEnabledStyle restores both.
 */
fun TextView.applyDisabledStyle() {
    isEnabled = false
    alpha = 0.3f
}

fun TextView.applyEnabledStyle() {
    isEnabled = true
    alpha = 1f
}

fun formatDateRangeInDefaultZone(context: Context, from: ZonedDateTime?, to: ZonedDateTime?): String? {
    return formatDateRange(context, from, to, ZoneId.systemDefault())
}

/**
 * Both instants are moved into targetZoneID before printing, so 18:00Z shown in a UTC+2 zone reads
 * 20:00. Returns null unless both ends are given, so a half range is never printed.
 */
fun formatDateRange(context: Context, from: ZonedDateTime?, to: ZonedDateTime?, targetZoneID: ZoneId): String? {
    val fromTime = from?.withZoneSameInstant(targetZoneID)?.toLocalDateTime()
    val toTime = to?.withZoneSameInstant(targetZoneID)?.toLocalDateTime()

    return if (fromTime != null && toTime != null) {
        context.getString(R.string.format_channel_date_range, fromTime.format(timeFormatter), toTime.format(timeFormatter))
    } else {
        null
    }
}

/**
 * Mutable shared label text, starting as the OMNIBUS_CONTENTS key string;
 * ContentFormatter.omnibusContentsLabel reads and writes this same variable.
 */
var omnibusContentsLabel: String = StringRemoteKey.OMNIBUS_CONTENTS.key

/**
 * Takes an amount in cents, and null counts as 0. 2000 gives 20.0, then 2000.1 rem 100 truncates
 * to 0, so the trimmed form prints "20"; 1999 gives 1999.1 rem 100 = 99, so "19.99".
 */
fun formatPrice(price: Long?): String {
    val value = price?.toDouble()?.div(100) ?: 0.0
    // The small offset guards against floating-point rounding below a whole cent
    val decimalPlaceValue = ((value + 0.001) * 100.0).rem(100.0).toInt()

    return if (decimalPlaceValue == 0) {
        trimmedPriceFormat.format(value)
    } else {
        priceFormat.format(value)
    }
}

fun formatEpisodeLabel(context: Context, epgItem: EpgItem): String? {
    return formatSeasonEpisode(context, epgItem.season, epgItem.episode)
}

/**
 * Season 2 with episode 5 fills the season-episode template, episode 5 alone the episode-only one;
 * any case without an episode, even with a season, gives null.
 */
fun formatSeasonEpisode(context: Context, season: Int?, episode: Int?): String? {
    return when {
        season != null && episode != null -> context.getString(R.string.format_season_episode, season, episode)
        season == null && episode != null -> context.getString(R.string.format_episode, episode)
        else -> null
    }
}

/**
 * A language of "und" or a null locale falls back to the generic more-audio string. Otherwise the
 * display name, in the device's default locale, is re-cased by toCharList; an item with a type
 * gets that name wrapped in a second template.
 */
fun languageName(context: Context, item: AudioItem): CharSequence {
    var languageName: CharSequence = item.takeIf { it.language != "und" }
        ?.toLocale()
        ?.displayLanguage
        ?.toCharList()
        ?: context.getString(R.string.content_more_audio)

    if (item.hasType) {
        languageName = context.getString(R.string.handset_audio_language_type, languageName)
    }

    return languageName
}

/**
 * toHours truncates, so 90 minutes counts as 1 hour; the count both selects the plural form and
 * fills it.
 */
fun formatDurationHours(context: Context, duration: Duration): String {
    return duration.toHours().toInt().run {
        context.resources.getQuantityString(R.plurals.duration_hour, this, this)
    }
}

/**
 * Re-cases only the first genre; an empty list gives null.
 */
fun firstGenreSequence(genreList: List<CharSequence>): CharSequenceList? {
    return genreList.firstOrNull()?.toCharList()
}

/**
 * Each entry is re-cased before joining: ["drama", "KOMEDIA"] gives "Drama, Komedia".
 */
fun List<CharSequence>.joinCharLists(): String {
    return map { it.toCharList() } .joinWithComma()
}

fun List<CharSequenceList>.joinWithComma(): String {
    return joinToString(", ")
}

/**
 * A null subscriber or null msisdn gives null rather than an empty label.
 */
fun formatMsisdnLabel(context: Context, subscriber: Subscriber?): String? {
    return subscriber?.msisdn?.let {
        formatMsisdn(context, it)
    }
}

/**
 * TV box numbers come back untouched; any other number is grouped by PhoneNumberUtils with Polish
 * regional rules, then set into the msisdn template.
 */
fun formatMsisdn(context: Context, msisdn: String): String {
    return if (!TvBoxUtils.isTvBoxMsisdn(msisdn)) {
        context.getString(R.string.format_msisdn, PhoneNumberUtils.formatNumber(msisdn, "PL"))
    } else {
        msisdn
    }
}

/**
 * Thresholds are checked from highest down, so a rating falls to the nearest lower step: 17 gives
 * the 16 icon, 5 or any negative value the 0 icon.
 */
@DrawableRes
fun Int.ageRatingIcon(): Int {
    return when {
        this >= 18 -> R.drawable.m2_age_18_100x200
        this >= 16 -> R.drawable.m2_age_16_100x200
        this >= 12 -> R.drawable.m2_age_12_100x200
        this >= 7 -> R.drawable.m2_age_7_100x200
        else -> R.drawable.m2_age_0_100x200
    }
}

/**
 * Slugs match exactly, so only those two get localized names and every other category shows its
 * own name. Any ObreVo subtype beyond the three handled throws, so a new filter type needs its own
 * branch here.
 */
fun categoryFilterLabel(context: Context, filter: ObreVo): String? = when (filter) {
    is CategoryFilter -> filter.category.let {
        when (it.slug) {
            "live-Wszystkie" -> context.getString(R.string.tv_category_default)
            "live-hbo" -> context.getString(R.string.tv_category_hbo)
            else -> it.name
        }
    }
    is UserLivesFilter -> context.getString(R.string.tv_filter_favourites_and_parental)
    is UserFavouriteLivesIdFilter -> context.getString(R.string.tv_filter_favourites)
    else -> throw NoWhenBranchMatchedException()
}

/**
 * A missing packet or price still reaches the template, as a null argument. The result is parsed
 * as legacy-mode HTML, so the template may carry markup.
 */
fun formatPacketPrice(context: Context, userPacket: UserPacket?): Spanned {
    val formattedPrice = userPacket?.packet?.formattedPrice
    return HtmlCompat.fromHtml(context.getString(R.string.format_packet_price, formattedPrice), HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * Dates one day either side of today get the relative words; any other date uses the pattern, e.g.
 * a date two days ahead prints its weekday and dd.MM.
 */
fun formatRelativeDate(
    context: Context,
    date: ZonedDateTime,
    defaultFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("EEEE, dd.MM"),
    targetZoneID: ZoneId = ZoneId.systemDefault()
): String {
    val localDate = date.withZoneSameInstant(targetZoneID).toLocalDate()
    // withLocale returns a new formatter, so the caller's formatter stays unchanged; weekday names
    // come out in Polish whatever the device language.
    val formatter = if (defaultFormatter.locale != Locale("pl")) defaultFormatter.withLocale(Locale("pl")) else defaultFormatter
    val now = LocalDate.now()

    return when (localDate) {
        now -> context.getString(R.string.date_today)
        now.plusDays(-1L) -> context.getString(R.string.date_yesterday)
        now.plusDays(1L) -> context.getString(R.string.date_tomorrow)
        else -> formatter.format(localDate)
    }
}

/**
 * The two-price template is chosen only when an omnibus price exists and differs: omnibus 1999
 * with price 1499 shows 19.99 and 14.99; an equal or missing omnibus price shows only the current
 * price.
 */
fun formatScheduleItemPrice(context: Context, scheduleItem: ScheduleItem): Spanned {
    return if (scheduleItem.omnibusPrice != null && scheduleItem.omnibusPrice != scheduleItem.priceWithVat) {
        HtmlCompat.fromHtml(
            context.getString(R.string.content_schedule_year_ago_price, formatPrice(scheduleItem.omnibusPrice), formatPrice(scheduleItem.priceWithVat)),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    } else {
        HtmlCompat.fromHtml(
            context.getString(R.string.content_schedule_price, formatPrice(scheduleItem.priceWithVat)),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }
}

fun formatJoinedSpannable(context: Context, vararg sequences: CharSequence?): SpannableStringBuilder {
    // The lazy delegate defers reading the separator resource until it is first used. A null
    // sequence (a missing genre) is left out.
    val separator by lazy { context.getString(R.string.content_list_separator) }
    return CommonUtils.joinSpannedText(separator, ArrayList(sequences.filterNotNull()))
}

/**
 * Only the no-subtitles marker gets the localized text; any other track shows its locale's display
 * language, re-cased, or "[N/A]" when it has no locale.
 */
fun subtitleTrackLabel(context: Context, subtitlesTrack: PlayerTracks): CharSequence {
    return when (subtitlesTrack) {
        is NoSubtitlesTrack -> context.getString(R.string.content_no_subtitles)
        else -> subtitlesTrack.toLocale()?.displayLanguage?.toCharList() ?: "[N/A]"
    }
}

/**
 * The formatting helpers above, callable as ContentFormatter.name(receiver, ...): an extension
 * takes its receiver as the first argument.
 */
object ContentFormatter {
    /**
     * These getters read the top-level values on each access, so a change to omnibusContentsLabel
     * shows through here at once.
     */
    @JvmStatic
    val dateTimeFormatter: DateTimeFormatter get() = app.text.dateTimeFormatter

    @JvmStatic
    val cachedFormatter get() = app.text.cachedFormatter

    @JvmStatic
    val altFormatter get() = app.text.altFormatter

    @JvmStatic
    var omnibusContentsLabel: String
        get() = app.text.omnibusContentsLabel
        set(value) { app.text.omnibusContentsLabel = value }

    @JvmStatic
    val omnibusLabel: String get() = omnibusContentsLabel

    @JvmStatic
    fun toCharList(text: CharSequence): CharSequenceList = text.toCharList()

    @JvmStatic
    fun applyDisabledStyle(view: TextView) = view.applyDisabledStyle()

    @JvmStatic
    fun applyEnabledStyle(view: TextView) = view.applyEnabledStyle()

    @JvmStatic
    fun formatDateRangeInDefaultZone(context: Context, from: ZonedDateTime?, to: ZonedDateTime?): String? =
        app.text.formatDateRangeInDefaultZone(context, from, to)

    @JvmStatic
    fun formatDateRange(context: Context, from: ZonedDateTime?, to: ZonedDateTime?, targetZoneID: ZoneId): String? =
        app.text.formatDateRange(context, from, to, targetZoneID)

    /**
     * Same call as formatDateRange under another name.
     */
    @JvmStatic
    fun formatTimeRange(context: Context, start: ZonedDateTime?, end: ZonedDateTime?, zoneId: ZoneId): String? =
        app.text.formatDateRange(context, start, end, zoneId)

    @JvmStatic
    fun formatPrice(price: Long?): String = app.text.formatPrice(price)

    @JvmStatic
    fun formatEpisodeLabel(context: Context, epgItem: EpgItem): String? = app.text.formatEpisodeLabel(context, epgItem)

    /** The season and episode line of an EPG item, null when it has neither. */
    @JvmStatic
    fun formatDetails(context: Context, epgItem: EpgItem): String? = app.text.formatEpisodeLabel(context, epgItem)

    @JvmStatic
    fun formatSeasonEpisode(context: Context, season: Int?, episode: Int?): String? =
        app.text.formatSeasonEpisode(context, season, episode)

    @JvmStatic
    fun languageName(context: Context, item: AudioItem): CharSequence = app.text.languageName(context, item)

    @JvmStatic
    fun formatDurationHours(context: Context, duration: Duration): String = app.text.formatDurationHours(context, duration)

    @JvmStatic
    fun firstGenreSequence(genreList: List<CharSequence>): CharSequenceList? = app.text.firstGenreSequence(genreList)

    /**
     * Same as joinCharLists: entries are re-cased before the comma join.
     */
    @JvmStatic
    fun formatGenres(genreList: List<CharSequence>): String = genreList.joinCharLists()

    @JvmStatic
    fun joinCharLists(list: List<CharSequence>): String = list.joinCharLists()

    /**
     * Unlike joinCharLists, entries are joined as they are, without re-casing.
     */
    @JvmStatic
    fun joinWithComma(list: List<CharSequence>): String = list.joinToString(", ")

    @JvmStatic
    fun formatMsisdnLabel(context: Context, subscriber: Subscriber?): String? = app.text.formatMsisdnLabel(context, subscriber)

    @JvmStatic
    fun subscriberMsisdnLabel(context: Context, subscriber: Subscriber?): String? = app.text.formatMsisdnLabel(context, subscriber)

    @JvmStatic
    fun formatMsisdn(context: Context, msisdn: String): String = app.text.formatMsisdn(context, msisdn)

    @JvmStatic
    @DrawableRes
    fun ageRatingIcon(rating: Int): Int = rating.ageRatingIcon()

    @JvmStatic
    fun categoryFilterLabel(context: Context, filter: ObreVo): String? = app.text.categoryFilterLabel(context, filter)

    /**
     * Alias of categoryFilterLabel, throwing for the same unhandled filter types.
     */
    @JvmStatic
    fun getFilterLabel(context: Context, filter: ObreVo): String? = app.text.categoryFilterLabel(context, filter)

    @JvmStatic
    fun formatPacketPrice(context: Context, userPacket: UserPacket?): Spanned = app.text.formatPacketPrice(context, userPacket)

    @JvmStatic
    fun formatRelativeDate(
        context: Context,
        date: ZonedDateTime,
        defaultFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("EEEE, dd.MM"),
        targetZoneID: ZoneId = ZoneId.systemDefault()
    ): String = app.text.formatRelativeDate(context, date, defaultFormatter, targetZoneID)

    /** The zone left at its default: the mask names the arguments that were not given. */
    @JvmStatic
    fun formatRelativeDate(context: Context, date: ZonedDateTime, defaultFormatter: DateTimeFormatter, mask: Int): String =
        app.text.formatRelativeDate(context, date, defaultFormatter)

    @JvmStatic
    fun formatScheduleItemPrice(context: Context, scheduleItem: ScheduleItem): Spanned =
        app.text.formatScheduleItemPrice(context, scheduleItem)

    /**
     * Elements are non-null here, so the null filtering in the top-level version drops nothing on
     * this path.
     */
    @JvmStatic
    fun formatJoinedSpannable(context: Context, vararg sequences: CharSequence): SpannableStringBuilder =
        app.text.formatJoinedSpannable(context, *sequences)

    @JvmStatic
    fun subtitleTrackLabel(context: Context, subtitlesTrack: PlayerTracks): CharSequence =
        app.text.subtitleTrackLabel(context, subtitlesTrack)
}
