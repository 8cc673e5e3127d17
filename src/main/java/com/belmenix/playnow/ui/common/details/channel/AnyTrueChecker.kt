/*
 * Returns true when at least one of the three nullable flags is true; null counts as false.
 */
package com.belmenix.playnow.ui.common.details.channel

object AnyTrueChecker : (Boolean?, Boolean?, Boolean?) -> Boolean {
    override fun invoke(p1: Boolean?, p2: Boolean?, p3: Boolean?): Boolean = p1 == true || p2 == true || p3 == true
}
