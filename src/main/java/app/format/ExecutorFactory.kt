package app.format

import android.content.Context
import android.widget.TextView
import androidx.core.view.isVisible
import app.text.formatEpisodeLabel
import com.belmenix.playnow.api.v2.common.dto.EpgItem

object ExecutorFactory {
    /** Shows the programme's episode label under its [title]; a programme without one hides the subtitle. */
    fun bindSubtitle(context: Context, epg: EpgItem, subtitle: TextView, title: TextView) {
        val label = formatEpisodeLabel(context, epg)
        subtitle.text = label
        subtitle.isVisible = !label.isNullOrEmpty()
    }
}
