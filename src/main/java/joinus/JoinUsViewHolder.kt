/*
 * Inflates the logged-out join row into a RecyclerView holder. The holder keeps the row's three
 * buttons next to three optional click actions, and each action stays null until something assigns
 * it.
 */
package joinus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R

/** The row shown to a logged-out user: log in, register, or activate the service. */
class JoinUsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_join_us, parent, false)
) {
    /**
     * Bound to the row's login button, join_us_login.
     */
    val reminderButton: View = itemView.findViewById(R.id.join_us_login)
    val registerButton: View = itemView.findViewById(R.id.join_us_register)
    val activateButton: View = itemView.findViewById(R.id.join_us_activate)

    var actionClick: (() -> Unit)? = null
    var actionRegister: (() -> Unit)? = null
    var actionActivate: (() -> Unit)? = null
}
