/*
 * Turns a view click into a call of the listener with the holder's item as it is at click time.
 */
package app.holder

import android.view.View

class ItemClickListener(
    val listener: (Any) -> Unit,
    val holder: ListItemViewHolder,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> listener(holder.item)
            else -> listener(holder.item)
        }
    }
}
