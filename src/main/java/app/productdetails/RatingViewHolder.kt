/*
 * Looks up the rating row's container, rating text and vote count views, and puts a review
 * drawable at the start of the rating text.
 */
package app.productdetails

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belmenix.playnow.R

class RatingViewHolder(view: View) {
    val container: LinearLayout
    val ratingText: TextView
    val countText: TextView

    init {
        // mutate() gives this row its own drawable state, so later changes to it do not affect
        // other users of the same resource.
        val drawable = view.context.getDrawable(R.drawable.review)!!.mutate()
        container = view.findViewById(R.id.rating_container)
        ratingText = view.findViewById(R.id.rating)
        countText = view.findViewById(R.id.rating_count)
        // The relative variant places the drawable at the start side, which follows the layout
        // direction.
        ratingText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
    }

    companion object
}
