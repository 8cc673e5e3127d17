/*
 * Inflates purchase_packet_item under the given parent and looks up each child view once, at
 * construction, so binding code can fill them without repeated findViewById calls. The three
 * Presenter slots start as null and are public vars that outside code may set.
 */
package app.ui.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.presenter.Presenter
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R

class PurchasePacketViewHolder(
    parent: ViewGroup,
) : InflatedViewHolder(
    parent = parent,
    layoutResId = R.layout.purchase_packet_item,
) {

    /**
     * These are declared non-null, so construction throws if the inflated layout lacks any of
     * these ids.
     */
    val titleView: TextView = itemView.findViewById(R.id.titlePacket)
    val subtitleView: TextView = itemView.findViewById(R.id.subTitlePacket)
    val separatorView: View = itemView.findViewById(R.id.packetSeparator)
    val priceView: TextView = itemView.findViewById(R.id.price)
    val originalPriceView: TextView = itemView.findViewById(R.id.originalPrice)
    val badgeView: TextView = itemView.findViewById(R.id.badgePacket)
    val discountView: TextView = itemView.findViewById(R.id.discrountPacket)
    val dateView: TextView = itemView.findViewById(R.id.datePacket)
    val footerView: TextView = itemView.findViewById(R.id.footerPacket)
    val ctaView: TextView = itemView.findViewById(R.id.cta)
    val infoView: TextView = itemView.findViewById(R.id.info)

    var firstPresenter: Presenter? = null
    var secondPresenter: Presenter? = null
    var thirdPresenter: Presenter? = null
}
