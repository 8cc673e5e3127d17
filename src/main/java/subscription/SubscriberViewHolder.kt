package subscription

import android.view.View
import android.view.ViewGroup
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R

/** The subscriber's card on the TV screen; its adapter sets the click. */
class SubscriberViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.tv_subscriber_card) {
    var onClick: (() -> Unit)? = null
    val clickView: View = itemView.findViewById(R.id.subscriber_card_button)
    val background: View = itemView.findViewById(R.id.subscriber_card_background)
}
