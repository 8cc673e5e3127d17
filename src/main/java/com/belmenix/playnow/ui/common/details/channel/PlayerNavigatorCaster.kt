/*
 * Returns the value as a PlayerNavigator, or null when it is some other type.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.ui.PlayerNavigator

object PlayerNavigatorCaster : (Any) -> PlayerNavigator? {
    override fun invoke(it: Any): PlayerNavigator? = it as? PlayerNavigator
}
