/*
 * Tells whether channelId is in favourites; null, not false, when either input is missing.
 */
package com.belmenix.playnow.ui.common.details.channel

object IsFavouriteCheck : (List<Long>?, Long?) -> Boolean? {

    override fun invoke(favourites: List<Long>?, channelId: Long?): Boolean? =
        if (favourites == null || channelId == null) null else channelId in favourites
}
