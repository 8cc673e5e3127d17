/*
 * Turns one input into one output, with the constructor argument choosing which conversion invoke
 * runs. Kinds 0 to 2 group records by status and then pick out the ready or pending list. Most
 * other kinds cast the input with as?, which gives null when the type does not match. The rest log
 * a DataSourceException, build agreement list items or unwrap paged data. Kind 27 maps its data
 * through a new RecordFunction(26), so those two cases must stay in step.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.record

import callback.ResultCallback
import navigation.Navigator
import app.datasource.ClearableDataSource
import app.holder.TextViewHolder
import app.livedata.filter
import app.livedata.map
import app.tv.ui.PlaybackTabs
import app.tv.ui.SpecialNavigator
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.common.dto.RecordStatus
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.account.account.youraccount.settings.agreements.AgreementListItem
import com.belmenix.playnow.ui.cast.settings.CastSettingsFragment
import com.belmenix.playnow.ui.common.details.catalog.tvod.TvodCatalogFragment
import com.belmenix.playnow.ui.common.details.catalog.vod.VodCatalogFragment
import com.belmenix.playnow.ui.common.purchase.packet.PacketCallback
import navigation.CandyShopPresenter
import shelf.ShelfPresenter

// Several single-argument functions in one class; [kind] selects which one runs.
class RecordFunction(val kind: Int) : ResultCallback {
    override fun invoke(value: Any?): Any? = value.run {
        when (kind) {
            // Each status key keeps its items in input order, and a null collection gives null.
            0 -> (value as Collection<RecordItem>?)?.groupBy { it.status }
            // A null map or a map with no READY key gives an empty list rather than null, so
            // observers always receive a list.
            1 -> ((value as Map<RecordStatus, List<RecordItem>>?)?.let { it[RecordStatus.READY] } ?: emptyList<RecordItem>())
            2 -> ((value as Map<RecordStatus, List<RecordItem>>?)?.let { it[RecordStatus.PENDING] } ?: emptyList<RecordItem>())
            // This is a plain cast, so a null value throws instead of yielding false.
            3 -> (value as ViewHolder) !is TextViewHolder
            4 -> value as? Navigator
            5 -> value as? UiMarker
            6 -> value as? UiMarker
            7 -> value as? SpecialNavigator
            8 -> value as? PlaybackTabs
            9 -> {
                (value as DataSourceException?)
                    ?.let { AppLogger.logger.v("n7.UserRentalVM", "error $it", it) }
                // Unit is returned whether or not anything was logged, and a null exception logs
                // nothing.
                Unit
            }
            10 -> value as? PlaybackTabs
            11 -> {
                val items = ArrayList<AgreementListItem>()
                (value as List<Agreement>?)?.forEach { agreement ->
                    val title = agreement.details?.document?.title
                    val status = agreement.status!!
                    val id = agreement.id.toInt()
                    // Agreements without a document title are left out, so three agreements with
                    // one untitled give two items.
                    if (title != null) {
                        items.add(AgreementListItem(title, status, id))
                    }
                }
                items
            }
            12 -> Unit
            13 -> value as? PacketCallback
            14 -> value as? CandyShopPresenter
            15 -> value.run {
            }
            16 -> value as? CandyShopPresenter
            17 -> value as? CandyShopPresenter
            18 -> value as? ShelfPresenter
            19 -> value as? ShelfPresenter
            20 -> value as? ShelfPresenter
            21 -> value as? Navigator
            22 -> CastSettingsFragment.asNavigator(value)
            23 -> TvodCatalogFragment?.let { value as? Navigator }
            24 -> TvodCatalogFragment?.let { value as? PlaybackTabs }
            25 -> TvodCatalogFragment?.let {
                (value as DataSourceException?)?.let { e -> AppLogger.logger.i("n7.TvodCatalogFragment", "Tvod catalog error", e) }
                Unit
            }
            26 -> (value as PagedList<*>?)?.items
            // The data stream is mapped through kind 26, so it emits each page's items list.
            27 -> (value as ClearableDataSource?)?.data?.map(RecordFunction(26))
            // The status is passed on unchanged from the data source.
            28 -> (value as ClearableDataSource?)?.status
            else -> VodCatalogFragment?.let { value as? PlaybackTabs }
        }
    }
}
