package tasks

import com.belmenix.playnow.ui.common.details.product.productdescription.ProductDescriptionFragment

/** A posted step bound to a screen. Kind 3: hands the recommendations [value] to the description screen's list. */
class BoundRunnable(private val kind: Int, private val owner: Any?, private val value: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        if (kind == 3) {
            (owner as ProductDescriptionFragment).adapter.submitList(value as List<Any>?)
        }
    }
}
