/*
 * Keeps at most one of three buttons visible for a player controls state and forwards their
 * clicks. The rent and free buttons both call onBuyClick, and the price button calls onRentClick.
 * showState picks the button by state type, and any other state hides all three.
 */
package app.tv.ui

import android.view.View
import android.widget.TextView
import app.catalog.items.FreeState
import app.catalog.items.PlayerControlsState
import app.catalog.items.Rentable
import app.catalog.items.Rented
import app.text.formatScheduleItemPrice
import com.belmenix.playnow.AppLogger

class TvodActionButtons(view: View) {
    internal val rentButton: TextView = view.findViewById(R.id.watch_purchase)
    internal val freeButton: TextView = view.findViewById(R.id.watch_free)
    internal val priceButton: TextView = view.findViewById(R.id.price)

    var onRentClick: (() -> Unit)? = null
    var onBuyClick: (() -> Unit)? = null

    /**
     * Listeners read the callbacks at click time, so they can be set or replaced after
     * construction; a null callback ignores the click.
     */
    init {
        rentButton.setOnClickListener { onBuyClick?.invoke() }
        freeButton.setOnClickListener { onBuyClick?.invoke() }
        priceButton.setOnClickListener { onRentClick?.invoke() }
    }

    fun hideAll() {
        rentButton.visibility = View.GONE
        freeButton.visibility = View.GONE
        priceButton.visibility = View.GONE
    }

    fun showState(state: PlayerControlsState) {
        // Every state shown is logged at warn level through its toString.
        AppLogger.warn(TAG, "State: $state", null)
        when (state) {
            is Rented -> {
                rentButton.visibility = View.VISIBLE
                freeButton.visibility = View.GONE
                priceButton.visibility = View.GONE
            }
            is Rentable -> {
                rentButton.visibility = View.GONE
                freeButton.visibility = View.GONE
                priceButton.visibility = View.VISIBLE
                // Only the Rentable state sets the price text; in other states the text stays on
                // the hidden button.
                priceButton.text = formatScheduleItemPrice(priceButton.context, state.scheduleItem)
            }
            is FreeState -> {
                rentButton.visibility = View.GONE
                freeButton.visibility = View.VISIBLE
                priceButton.visibility = View.GONE
            }
            else -> hideAll()
        }
    }

    companion object {
        private const val TAG = "acme.TvodButtons"
    }
}
