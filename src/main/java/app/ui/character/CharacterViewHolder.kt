package app.ui.character

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row that shows one person of a product's cast; a click hands over [character]. */
abstract class CharacterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var character: Any
}
