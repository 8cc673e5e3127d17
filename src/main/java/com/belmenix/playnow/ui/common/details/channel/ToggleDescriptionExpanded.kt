/*
 * Flips the expanded flag, leaving an unknown null state as null.
 */
package com.belmenix.playnow.ui.common.details.channel

object ToggleDescriptionExpanded : (Boolean?) -> Boolean? {

    override fun invoke(expanded: Boolean?): Boolean? = expanded?.not()
}
