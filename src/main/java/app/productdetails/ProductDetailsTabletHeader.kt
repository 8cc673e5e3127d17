/*
 * Extends the shared header by handing the layout's buttons section to a WatchButtonsController,
 * which it keeps as sectionHolder.
 */
package app.productdetails

import android.view.View
import app.tv.ui.WatchButtonsController
import com.belmenix.playnow.R

class ProductDetailsTabletHeader(layout: View) : ProductDetailsHeader(layout) {
    val sectionHolder: WatchButtonsController

    init {
        val buttonsLayout: View = layout.findViewById(R.id.buttonsLayout)
        // Both colours are resolved here but not passed on.
        primaryColor.value
        tintColor.value
        sectionHolder = WatchButtonsController(buttonsLayout)
    }
}
