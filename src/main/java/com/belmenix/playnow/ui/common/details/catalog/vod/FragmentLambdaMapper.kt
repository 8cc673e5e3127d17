/*
 * Bundles many small callbacks in one function object, picked by the selector passed at
 * construction. Some branches cast the input or pull out a field such as items, status or
 * episodes, and others log the value under a fixed tag and return Unit. Casts written with as?
 * return null on a wrong type, while plain as casts throw.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod

import android.graphics.Bitmap
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.VodSeason
import com.belmenix.playnow.ui.UiCallbacks
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.common.purchase.packet.PacketObserver
import app.datasource.ClearableDataSource
import availability.BEpgAvailabilityChecker
import app.dallavan.ComplexEpgWithContextualInfoModel
import app.livedata.filter
import app.livedata.map
import navigation.Navigator
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZonedDateTime
import app.tv.ui.PlaybackTabs

internal class FragmentLambdaMapper(private val selector: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? = when(selector){
        0 -> (o as? Navigator)
        1 -> {
            val error = o as DataSourceException?
            if(error != null)
                AppLogger.info("n7.VodCatalogFragment", "Vod catalog error", error)
            Unit
        }
        2 -> (o as PagedList<*>?)?.items
        // Maps the source's data LiveData through selector 2, so observers receive each page's
        // item list instead of the PagedList.
        3 -> (o as ClearableDataSource?)?.data?.map(FragmentLambdaMapper(2))
        4 -> (o as ClearableDataSource?)?.status
        5 -> (o as VodSeason?)?.episodes
        6 -> (o as? UiMarker)
        // Returns a Builder capped at 32 colours, not a finished Palette, and a null bitmap fails
        // the cast.
        7 -> androidx.palette.graphics.Palette.Builder(o as Bitmap).maximumColorCount(32)
        8 -> (o as? PlaybackTabs)
        9 -> (o as? PlaybackTabs)
        // Inverts a nullable flag, and null stays null.
        10 -> (o as Boolean?)?.not()
        11 -> (o as? Navigator)
        12 -> (o as? UiMarker)
        13 -> (o as? UiMarker)
        14 -> androidx.palette.graphics.Palette.Builder(o as Bitmap).maximumColorCount(32)
        15 -> (o as? UiCallbacks)
        16 -> (o as? PacketObserver)
        17 -> {
            val error = o as DataSourceException?
            if(error != null)
                AppLogger.verbose("n7.ProductPurchaseDetailsF", "Error while getting document for purchase product: $error")
            Unit
        }
        18 -> {
            // A plain cast, so a null broadcast fails here instead of being logged.
            val selectedBroadcast = o as ComplexEpgWithContextualInfoModel
            AppLogger.debug("n7.EpgF", "Click $selectedBroadcast")
            Unit
        }
        19 -> (o as? UiMarker)
        20 -> {
            val timeWindow = o as Duration?
            AppLogger.debug("n7.EpgF", "Time window: $timeWindow")
            Unit
        }
        21 -> (o as? Navigator)
        22 -> {
            val error = o as DataSourceException?
            if (error != null)
                AppLogger.verbose("n7.EpgVM", "EPG error", error)
            Unit
        }
        23 -> {
            val dateTime = o as ZonedDateTime?
            AppLogger.debug("n7.EpgVM", "Current date: $dateTime")
            Unit
        }
        24 -> {
            val timeScale = o as Float?
            AppLogger.warn("n7.EpgVM", "Time scale: $timeScale")
            Unit
        }
        // The checker is called only for a non-null date; null input returns null.
        25 -> (o as ZonedDateTime?)?.let(BEpgAvailabilityChecker::check)
        26 -> {
            val dateTime = o as ZonedDateTime?
            AppLogger.debug("n7.EpgVM", "Start time: $dateTime")
            Unit
        }
        // Keeps the local time, so a 10:00 start gives 10:00 on the next day, even across an
        // offset change.
        27 -> (o as ZonedDateTime?)?.plusDays(1L)
        28 -> {
            val dateTime = o as ZonedDateTime?
            AppLogger.debug("n7.EpgVM", "End time: $dateTime")
            Unit
        }
        else -> {
            // Every selector not matched above, such as 29 or a negative one, ends up here.
            val time = o as LocalDateTime?
            AppLogger.debug("n7.EpgVM", "Current time: $time")
            Unit
        }
    }
}
