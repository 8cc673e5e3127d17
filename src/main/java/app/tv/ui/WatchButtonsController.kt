/*
 * Shows the watch or watch-free button for a player controls state and routes clicks through
 * IndexedClickListener to one of three callbacks. The info view always calls onWatchFreeClick.
 * Index 3 falls to the purchase branch, so the watch-free button calls onPurchaseClick. The watch
 * button's listener is replaced on each Rented or Rentable state, so its click calls onWatchClick
 * or onPurchaseClick, whichever the last such state set.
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

class WatchButtonsController(view: View) {
    private companion object {
        const val TAG = "acme.TvodButtons"
    }

    private val watchFreeButton = view.findViewById<TextView>(R.id.watch_free)
    private val watchButton = view.findViewById<TextView>(R.id.watch_purchase)

    var onWatchClick: (() -> Unit)? = null
    var onWatchFreeClick: (() -> Unit)? = null
    var onPurchaseClick: (() -> Unit)? = null

    init {
        view.findViewById<TextView>(R.id.watch_free_info).setOnClickListener(IndexedClickListener(this, 2))
        watchFreeButton.setOnClickListener(IndexedClickListener(this, 3))
    }

    fun showState(state: PlayerControlsState) {
        AppLogger.warn(TAG, "State: $state", null)
        val invisible = View.GONE
        val visible = View.VISIBLE
        when (state) {
            is Rented -> {
                watchButton.visibility = visible
                watchFreeButton.visibility = invisible
                watchButton.setText(R.string.rental_action_watch_rent)
                // Until a Rented or Rentable state is shown, the watch button has no listener from
                // this class.
                watchButton.setOnClickListener(IndexedClickListener(this, 0))
            }
            is Rentable -> {
                watchButton.visibility = visible
                watchFreeButton.visibility = invisible
                // Rentable shows the formatted price and Rented a fixed text, so each switch
                // between them rewrites the label.
                watchButton.text = formatScheduleItemPrice(watchButton.context, state.scheduleItem)
                watchButton.setOnClickListener(IndexedClickListener(this, 1))
            }
            is FreeState -> {
                watchButton.visibility = invisible
                watchFreeButton.visibility = visible
            }
            else -> {
                watchButton.visibility = invisible
                watchFreeButton.visibility = invisible
            }
        }
        // Final visibilities are logged at warn level after each update.
        AppLogger.warn(TAG, "Watch visible: ${watchButton.visibility == visible}", null)
        AppLogger.warn(TAG, "Watch free visible: ${watchFreeButton.visibility == visible}", null)
    }
}
