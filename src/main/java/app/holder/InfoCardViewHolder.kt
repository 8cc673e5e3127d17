/*
 * Card row for list_item_info_card. The header text and text style are set at construction. On
 * bind, it gets a background chosen for tablet or phone, plus a title and description read from a
 * JSON string.
 */
package app.holder

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R
import app.cache.holder.DeviceConfig
import org.json.JSONObject
import resources.DrawableLoader

class InfoCardViewHolder(
    val parent: ViewGroup,
    title: String?,
    style: Int
) :
    InflatedViewHolder(parent, R.layout.list_item_info_card) {
    val titleView = itemView.findViewById(R.id.infoName) as TextView
    val descriptionView = itemView.findViewById(R.id.infoValue) as TextView
    val cardLayout = itemView.findViewById(R.id.linearLayout) as LinearLayout

    init {
        val headerView = itemView.findViewById(R.id.headerText) as TextView
        headerView.text = title
        // With a null typeface, TextView applies the default typeface in the given style.
        headerView.setTypeface(null, style)
    }

    fun bindInfo(cardString: String?) {
        val id = if (DeviceConfig.isTablet) R.drawable.packet_card_backgound_tablet else R.drawable.packet_card_backgound
        val background = DrawableLoader.getDrawable(parent.context, id)
        cardLayout.background = background

        // A null string leaves both texts unchanged. A JSON string lacking title or description1
        // makes getString throw JSONException.
        cardString?.let {
            val jsonObject = JSONObject(cardString)
            val cardTitle = jsonObject.getString("title")
            val cardDescription = jsonObject.getString("description1")
            titleView.text = cardTitle
            descriptionView.text = cardDescription
        }
    }

    companion object {
    }
}
