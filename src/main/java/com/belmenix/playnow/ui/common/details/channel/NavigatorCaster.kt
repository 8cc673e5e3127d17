/*
 * Returns the value as a Navigator, or null when it is some other type.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.common.navigation.Navigator

object NavigatorCaster : (Any) -> Navigator? {
    override fun invoke(it: Any): Navigator? = it as? Navigator
}
