package youraccount

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R

/**
 * The account row of the account hub: the active profile's avatar (image or initial) and name, and
 * the buttons of the subscription settings and of a new subscription.
 */
class YourAccountViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_your_account, parent, false)
) {
    val context get() = itemView.context

    val avatarContainer: View = itemView.findViewById(R.id.your_account_avatar_container)
    val avatarImage: ImageView = itemView.findViewById(R.id.your_account_avatar_image)
    val avatarInitials: TextView = itemView.findViewById(R.id.your_account_avatar_initials)
    val nameTextView: TextView = itemView.findViewById(R.id.your_account_name)
    val subscriptionSettingsButton: View = itemView.findViewById(R.id.your_account_subscription_settings)
    val subscribeNewButton: View = itemView.findViewById(R.id.your_account_subscribe_new)

    var primaryAction: (() -> Unit)? = null
    var secondaryAction: (() -> Unit)? = null
}
