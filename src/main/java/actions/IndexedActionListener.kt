package actions

import android.view.View

/**
 * Runs the action on each click. The index tells apart the places that create it (a refresh
 * button, a toolbar's navigation icon, ...); every one of them runs its action the same way.
 */
class IndexedActionListener(private val action: () -> Any?, val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        action()
    }
}
