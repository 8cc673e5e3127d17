/*
 * A recycler row holds a banner ViewPager and its page indicator, sizes the pager like its pages,
 * and fills it through BannerPagerAdapter. Auto-scroll is a repeating task on the shared executor
 * that advances the pager each interval. setAutoScroll starts or stops it, and restoreState
 * reapplies saved view state such as the current page.
 */
package app.banner

import android.os.Parcelable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.holder.BaseViewHolder
import com.belmenix.playnow.R
import com.rd.PageIndicatorView
import org.threeten.bp.Duration
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.min

class BannerViewHolder(parent: ViewGroup, val executor: ScheduledExecutorService) :
    BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_banner, parent, false)) {

    @JvmField
    val adapter = BannerPagerAdapter(parent)

    @JvmField
    val indicator: PageIndicatorView = itemView.findViewById(R.id.pageIndicator)
    @JvmField
    val pager: ViewPager = itemView.findViewById<ViewPager>(R.id.horizontalViewPager)
        .apply {
            val params = layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // This uses the same rule as BannerPagerAdapter.instantiateItem, so the pager and its
            // pages match: the smaller of the maximum banner height and 80% of the parent's
            // measured width.
            params.height = min(
                context.resources.getDimensionPixelSize(R.dimen.homepageBannerMaximumHeight),
                (parent.measuredWidth * 0.8).toInt()
            )
            layoutParams = params
            addOnPageChangeListener(PagerPageChangeListener(this@BannerViewHolder))
        }
    val overlay: View = itemView.findViewById(R.id.bannerOverlay)

    /** Told of each page the pager selects (optional; PagerPageChangeListener runs it). */
    @JvmField
    var pageSelectedCallback: functions.ResultCallback? = null
    /**
     * This holds the running auto-scroll task and is null while auto-scroll is off.
     */
    var autoScrollFuture: ScheduledFuture<*>? = null
    val autoScrollInterval: Duration = Duration.ofSeconds(5L)

    fun setAutoScroll(enabled: Boolean) {
        // Cancelling first keeps at most one scroll task per holder, so calling
        // setAutoScroll(true) twice does not double the pace. Passing false does not interrupt a
        // run already in progress.
        autoScrollFuture?.cancel(false)
        autoScrollFuture = when (enabled) {
            // The first advance comes one full interval (5000 ms) after scheduling and repeats
            // every 5000 ms. Kind 0 is the executor-side form of AutoScrollTask.
            true -> executor.scheduleAtFixedRate(
                AutoScrollTask(this, 0),
                autoScrollInterval.toMillis(),
                autoScrollInterval.toMillis(),
                TimeUnit.MILLISECONDS
            )
            false -> null
        }
    }

    /** Puts back the saved view state of the row (the pager's page); none leaves it as it is. */
    @Suppress("UNCHECKED_CAST")
    fun restoreState(state: SparseArray<out Parcelable>?) {
        state?.let { itemView.restoreHierarchyState(it as SparseArray<Parcelable>) }
    }

    companion object
}
