package app.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R

/**
 * The home screen's candy shop banner: a title and two buttons on a background; the adapter sets
 * the texts and the buttons' clicks ([onButton1Click], [onButton2Click]).
 */
class CandyMenuViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.item_candy_menu) {

    val backgroundView: View = itemView.findViewById(R.id.candy_menu_background)
    val titleView: TextView = itemView.findViewById(R.id.candy_menu_title)
    val button1View: TextView = itemView.findViewById(R.id.candy_menu_button1)
    val button2View: TextView = itemView.findViewById(R.id.candy_menu_button2)

    var onButton1Click: (() -> Unit)? = null
    var onButton2Click: (() -> Unit)? = null
}
