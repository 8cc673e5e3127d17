/*
 * Measures a view with the stored width spec and an unspecified, unconstrained height.
 */
package app.layout2

import android.view.View

class ViewMeasurer(
    private val widthSpec: Int,
) : (View) -> Unit {

    override fun invoke(view: View) {
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
    }
}
