/*
 * Holder whose inflated list_item_text root is itself a TextView. bindText sets its text, and null
 * shows empty text.
 */
package app.holder

import android.view.ViewGroup
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R

class TextViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.list_item_text) {
    val textView: TextView = itemView as TextView

    fun bindText(text: CharSequence?) {
        textView.text = text
    }
}
