package productcolors

import androidx.lifecycle.LiveData
import app.catalog.items.ProductColors

/**
 * Colours extracted from product posters, kept per product. [update] stores one product's
 * colours and then calls [onDone] (if given) with the outcome.
 */
interface ProductColorsRepository {
    fun getColors(): LiveData<List<ProductColors>>

    fun update(colors: ProductColors, onDone: ((Result<*>) -> Unit)?)
}
