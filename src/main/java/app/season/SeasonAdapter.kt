/*
 * Backs a list widget with seasons, giving one row per season labelled with its number.
 */
package app.season

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.VodSeason

class SeasonAdapter : BaseAdapter() {

     var seasons: List<VodSeason> = emptyList()
     val holdersByView: Map<View, SeasonViewHolder> = emptyMap()

    override fun getCount(): Int = seasons.size

    override fun getItem(position: Int): Any = seasons[position]

    /**
     * Row ids are the season ids, so each id follows its season rather than its position.
     */
    override fun getItemId(position: Int): Long = seasons[position].id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder = convertView?.let { view ->
            holdersByView[view]
        } ?: SeasonViewHolder(parent)

        // The label is the season_item string formatted with the season number.
        holder.label.text = holder.root.context.getString(R.string.season_item, seasons[position].number)

        return holder.root
    }
}
