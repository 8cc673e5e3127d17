/*
 * Loads RentalBadgeHolder's resources from buyLabel's context by index. 0 and 1 give mutated
 * drawables that can be tinted without changing shared copies; others give a color.
 */
package app.tv.ui

import androidx.core.content.ContextCompat

internal class ThemedResourceSupplier<T>(
    private val owner: RentalBadgeHolder,
    private val index: Int,
) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (index) {
        0 -> owner.buyLabel.context.getDrawable(R.drawable.ic_buy_tv)!!.mutate()
        1 -> owner.buyLabel.context.getDrawable(R.drawable.ic_buy)!!.mutate()
        else -> ContextCompat.getColor(owner.buyLabel.context, R.color.vue_react_highlight)
    } as T
}
