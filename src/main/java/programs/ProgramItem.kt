package programs

import android.view.View
import app.epg2.ComplexEpgViewHolder
import app.extensions.context
import app.text.ContentFormatter
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

/** One programme of a channel's row on the TV screen. */
data class ProgramItem(val live: SpecLiveDigest, val epg: ComplexEpg)

/** Shows [epg]'s title, its time span and, while it is on, how much of it has passed. */
fun ComplexEpgViewHolder.bindProgramme(epg: ComplexEpg) {
    complexEpg = epg
    subtitleView.text = epg.title
    titleView.text = ContentFormatter.formatDateRange(context, epg.since, epg.till, ZoneId.systemDefault())
    val now = Instant.now()
    val on = epg.isOn(now)
    progressBar.visibility = if (on) View.VISIBLE else View.GONE
    if (on) {
        val total = epg.till.toInstant().toEpochMilli() - epg.since.toInstant().toEpochMilli()
        progressBar.max = total.toInt()
        progressBar.progress = (now.toEpochMilli() - epg.since.toInstant().toEpochMilli()).toInt()
    }
}
