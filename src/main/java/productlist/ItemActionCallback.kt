/*
 * Forwards a click to one of the holder's two callbacks, chosen by index, and reads them only at
 * invoke time, so callbacks reassigned later still apply.
 */
package productlist

import com.belmenix.playnow.api.v2.common.dto.ProductDigest

class ItemActionCallback(
    private val holder: ProductViewHolder,
    private val item: ProductDigest,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> holder.onPrimaryAction?.invoke(item)
            else -> holder.onSecondaryAction?.invoke(item)
        }
    }
}
