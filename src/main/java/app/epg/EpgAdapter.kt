/*
 * Binds EPG search results into EpgViewHolder rows. Each row is a SearchDallaVanItem. Its EpgItem
 * supplies the title, genre, time range, poster, airing progress and subtitle. Its optional live
 * digest supplies the channel logo, the fallback poster and the clicked value. Rows and their
 * count come from epgs, not from the list handed to ListAdapter, so callers replace epgs and send
 * the notify calls themselves. Listeners, ispType and contextualInfo are read at bind time, so
 * changing them affects only rows bound afterwards.
 */
package app.epg

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.ListAdapter
import app.cache.holder.DeviceConfig
import app.catalog.items.SearchDallaVanItem
import app.diff.ItemDiffCallback
import app.format.ExecutorFactory
import app.glide.GlideExtensions
import app.talvovex.NdcaStore
import app.text.ContentFormatter
import app.ui.holderContext
import com.bumptech.glide.RequestManager
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.Name
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareImage
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import okhttp3.HttpUrl
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import java.util.Locale

class EpgAdapter(
    ndcaContextualInfo: NdcaStore
) : ListAdapter<Any, ViewHolder>(ItemDiffCallback()) {
    /**
     * Used for rows that carry a live digest; it receives the ComplexEpg built for that row.
     */
    var liveItemClickListener: ((Any?) -> Any?)? = null
    /**
     * Used for rows without a live digest; it receives the row's EpgItem.
     */
    var plainItemClickListener: ((Any?) -> Any?)? = null

    var epgs: PagedList<*> = PagedList.Companion.empty<Any?>()

    val contextualInfo: NdcaStore = ndcaContextualInfo

    /**
     * Only IspType.ALL lets the parental-control block show; null or any other value keeps it
     * hidden.
     */
    var ispType: IspType? = null

    init {
        // Stable ids come from getItemId, so RecyclerView can match rows by EPG id across
        // notifyDataSetChanged calls.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return epgs.items.size
    }

    /**
     * The EPG item id is the row id, so ids must be distinct; every item must be a
     * SearchDallaVanItem or the cast throws.
     */
    override fun getItemId(position: Int): Long {
        return (epgs.items[position] as SearchDallaVanItem).epgItem.id
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val epgHolder: EpgViewHolder = holder as EpgViewHolder
        val epgItem: SearchDallaVanItem = epgs.items[position] as SearchDallaVanItem
        val curEpg: EpgItem = epgItem.epgItem
        val liveItem: SpecLiveDigest? = epgItem.live
        // holder.epg is only rewritten for live rows; for other rows it keeps its previous value,
        // but the click handler does not use it.
        if (liveItem != null) {
            epgHolder.epg = ComplexEpg.fromSpecLiveDigest(
                listOf(liveItem),
                curEpg
            )
        }
        with(epgHolder) {
            // The live indicator is hidden on every bind; only onAirIndicator marks airing
            // programmes here.
            liveIndicator.visibility = View.GONE

            val title: String? = curEpg.title
            titleText.text = title

            val firstOrNull: Name? = curEpg.toEpgItem().genres.firstOrNull()
            // Capitalises the first genre's text with Locale.ROOT, e.g. "news" becomes "News"; an
            // empty name stays empty and no genre gives an empty string.
            val text: String = if (firstOrNull != null) {
                val invoke: String = firstOrNull.toString()
                if (invoke.length > 0) {
                    val substring: String = invoke.substring(1)
                    (("" +
                            invoke[0].toString().toUpperCase(Locale.ROOT))
                            + substring)
                } else {
                    invoke
                }
            } else {
                ""
            }
            genreText.text = text

            timeText.visibility = View.VISIBLE
            timeText.text = ContentFormatter.formatDateRange(
                holderContext,
                curEpg.since,
                curEpg.till,
                ZoneId.systemDefault()
            )
            // The poster is the EPG cover; if that load fails, Glide falls back to the channel
            // logo at the holder's fixed size without animation.
            val picture3x4Image: Image? = curEpg.covers.getBestGenericImage()
            val logoImage: Image? = liveItem?.logos?.getBestGenericImage()

            val requestManager: RequestManager = glide
            GlideExtensions.applyOptions(
                requestManager.load(picture3x4Image?.url).centerCrop()
                    .error(requestManager.load(logoImage?.url).override(imageWidth, imageHeight).dontAnimate()),
                true
            ).into(posterImage)

            val now: Instant = Instant.now()
            val epgDuration: Long? = curEpg.duration?.toMillis()
            // Remaining time until the EPG ends, so progress is the elapsed time. Example: a
            // 60-minute programme ending in 15 minutes gives max 3,600,000 and progress 2,700,000.
            // With no duration the bar keeps its previous max and progress.
            val time: Long = Duration.between(now, curEpg.till).toMillis()
            progressBar.apply {
                epgDuration?.let {
                    max = epgDuration.toInt()
                    progress = (epgDuration - time).toInt()
                }
            }
            val isOn: Boolean = curEpg.isOn(now)
            onAirIndicator.visibility = if (isOn) View.VISIBLE else View.GONE
            progressBar.visibility = if (isOn) View.VISIBLE else View.INVISIBLE

            val logoUrl: HttpUrl? = if (DeviceConfig.useBrightLogos) {
                liveItem?.logos?.getBestColorSquareBrightImage()?.url
            } else {
                liveItem?.logos?.getBestColorSquareImage()?.url
            }
            requestManager.load(logoUrl).centerCrop().into(channelLogo)

            ExecutorFactory.bindSubtitle(holderContext, curEpg, subtitleText, titleText)

            // Live rows pass the ComplexEpg, others the EpgItem; a null listener clears any click
            // handler left from an earlier binding of this view.
            val clickListener = if (liveItem != null) liveItemClickListener else plainItemClickListener
            itemView.setOnClickListener(
                clickListener?.let { click ->
                    View.OnClickListener { click(if (liveItem != null) epgHolder.epg else curEpg) }
                }
            )

            // Shown only when the live is flagged by the contextual info and the ISP type is ALL
            itemView.findViewById<View>(R.id.blockedParentalControl).visibility =
                if (((curEpg.liveId == null ||
                            contextualInfo.findFlag(curEpg.liveId!!.toLong()) != true) &&
                        (liveItem == null ||
                                liveItem.liveId?.let { contextualInfo.findFlag(it) } != true)) ||
                    ispType != IspType.ALL)
                    // Either the EPG's own liveId or the live digest's liveId may carry the flag;
                    // a null liveId counts as not flagged.
                    View.GONE
                else
                    View.VISIBLE

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return EpgViewHolder(parent, contextualInfo)
    }
}
