/*
 * Deferred call that casts the held fragment to the type chosen by kind (0 is AccountTabFragment,
 * 1 is ProductNavigator, anything else is CatalogNavigator) and passes it to the action,
 * discarding the action's return value.
 */
package com.belmenix.playnow.ui.tabs

import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.account.AccountTabFragment
import app.tv.ui.CatalogNavigator
import navigation.ProductNavigator

class NavigatorAction(
    val action: (Any?) -> Any?,
    val navigator: Fragment?,
    val kind: Int
) : () -> Unit {

    override fun invoke() {

        when (kind) {
            // A null or wrongly typed fragment only throws here, when the action runs, not when it
            // is constructed.
            0 -> action.invoke(navigator as AccountTabFragment)
            1 -> action.invoke(navigator as ProductNavigator)
            else -> action.invoke(navigator as CatalogNavigator)
        }
    }
}
