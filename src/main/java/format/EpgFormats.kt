package format

import android.content.Context
import app.text.formatDateRange
import app.text.formatEpisodeLabel
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/** The programme's airing hours in [zone] (format_channel_date_range); null unless both ends are known. */
fun Context.formatAiringTime(since: ZonedDateTime?, till: ZonedDateTime?, zone: ZoneId): String? =
    formatDateRange(this, since, till, zone)

/** The programme's season and episode label; null when it has no episode. */
fun Context.formatEpgSubtitle(epgItem: EpgItem): String? = formatEpisodeLabel(this, epgItem)
