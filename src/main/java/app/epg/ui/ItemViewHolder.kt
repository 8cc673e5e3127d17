/*
 * Base holder for guide rows that turns a programme duration into a pixel length and sets it as
 * the row's height, never below a density-based minimum.
 */
package app.epg.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.restart.ActivityRestarter
import app.util2.CommonUtils
import org.threeten.bp.Duration

internal abstract class ItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    fun durationToPixels(
        duration: Duration,
        timeMaxDurationPixels: Float
    ): Int {
        val resources = itemView.resources
        val minutes = CommonUtils.durationToMinutes(duration)
        return ActivityRestarter.roundToInt(CommonUtils.dpToPx(resources, minutes) * timeMaxDurationPixels)
    }

    fun setItemHeight(durationPixels: Int) {
        val view = itemView
        // The minimum height is 100 times display density: on a density 2.0 screen it is 200, so a
        // 150-pixel duration yields a 200-pixel row.
        val minDelta = ActivityRestarter.roundToInt(view.context.resources.displayMetrics.density * 100)
        val heightPixels = if (durationPixels < minDelta) minDelta else durationPixels
        view.layoutParams = (view.layoutParams?.apply { height = heightPixels }
            ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPixels))
    }
}
