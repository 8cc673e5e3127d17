/*
 * Wraps a no-argument callback as a View.OnClickListener, so each click runs the callback once.
 */
package app.product

import android.view.View

class ActionClickListener(
    private val listener: () -> Unit,
    private val type: Int
) : View.OnClickListener {

    /**
     * The clicked view v is never read and may be null.
     */
    override fun onClick(v: View?) {
        // Every branch, else included, runs the same listener, so type never changes the outcome:
        // type 3 and type 99 both call listener() exactly once.
        when (type) {
            0 -> listener()
            1 -> listener()
            2 -> listener()
            3 -> listener()
            4 -> listener()
            5 -> listener()
            6 -> listener()
            7 -> listener()
            8 -> listener()
            9 -> listener()
            10 -> listener()
            11 -> listener()
            12 -> listener()
            13 -> listener()
            14 -> listener()
            15 -> listener()
            16 -> listener()
            17 -> listener()
            18 -> listener()
            19 -> listener()
            20 -> listener()
            21 -> listener()
            22 -> listener()
            23 -> listener()
            24 -> listener()
            25 -> listener()
            26 -> listener()
            27 -> listener()
            28 -> listener()
            else -> listener()
        }
    }
}
