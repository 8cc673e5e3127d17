/*
 * Packs many two-argument callbacks into one function type: kind picks a branch, captured holds
 * the object that branch works on, and p1 and p2 are cast to whatever that branch expects. Most
 * branches forward a click to a listener held by the captured adapter or fragment and return Unit.
 * Others compute a value (DashCorrections, a Boolean, a RecordItem, a play state) or start paging
 * loads. A kind that does not fit the captured object, or arguments of the wrong type, fail with
 * ClassCastException at the cast. The private extensions at the end give view model and loader
 * members the names used here.
 */
package app.ui.binding

import cast.player.castPlayState
import android.content.SharedPreferences
import app.cache.holder.DeviceConfig
import app.datasource.ClearableDataSource
import app.fragment.parentChain
import app.items.ProductSectionItem
import app.tv.ui.PlaybackTabs
import com.google.android.gms.cast.MediaStatus
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.player.entity.remoteconfig.DashCorrections
import com.belmenix.playnow.ui.account.account.yourcontent.voucher.ContentListAdapter
import com.belmenix.playnow.ui.drabevo.decrease.points.DecreasePacketsAdapter
import com.belmenix.playnow.ui.common.details.product.productdescription.ProductDescriptionFragment
import com.belmenix.playnow.ui.common.purchase.packet.DispatchLambda
import com.belmenix.playnow.ui.main.main.MainScreenFragment
import com.belmenix.playnow.ui.tv.tv.TvScreenAdapter
import com.belmenix.playnow.ui.video.video.VideoLoadStateSetter
import com.belmenix.playnow.ui.video.video.VideoScreenFragment
import com.belmenix.playnow.ui.video.video.hbo_go.HboGoAdapter
import com.belmenix.playnow.ui.video.video.hbo_go.HboGoFragment
import org.koin.core.qualifier.named
import remoteconfig.JsonRemoteParam

class ActionLambda(
    val kind: Int,
    val captured: Any?,
) : (Any?, Any?) -> Any? {
    /**
     * Every branch returns directly, so the when only dispatches. Any kind not listed, including 2
     * to 5, reaches the cast play-state branch.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val self = captured
        when (kind) {
            0 -> { // PagedAdapter
                val product = p1 as ProductDigest
                val view = p2 as android.view.View
                self as PagedAdapter
                // When callbacks is null the click is dropped.
                self.callbacks?.invoke(product)
                return Unit
            }
            1 -> { // dash corrections data source
                // A null corrections falls back to the value held by the captured JsonRemoteParam,
                // cast to DashCorrections.
                var corrections = p1 as DashCorrections?
                val enabled = p2 as Boolean?
                self as JsonRemoteParam
                if (corrections == null) {
                    corrections = self.value.value as DashCorrections
                }
                // Only presentationTimeCorrectionEnabled is rewritten. It is true only when the
                // stored flag is true and enabled is exactly false; a true or null enabled, or a
                // null stored flag, gives false. The other three fields are copied unchanged.
                return DashCorrections(
                    presentationTimeCorrectionEnabled = corrections.presentationTimeCorrectionEnabled?.takeIf { enabled == false } ?: false,
                    presentationTimeCorrectionOffsetUs = corrections.presentationTimeCorrectionOffsetUs,
                    timeShiftBufferDepthCorrectionMs = corrections.timeShiftBufferDepthCorrectionMs,
                    timeShiftBufferDepthOverrideMs = corrections.timeShiftBufferDepthOverrideMs
                )
            }
            // Every remote param reads the SharedPreferences named "remote_config" from the Koin
            // scope.
            // This is true only when the user is logged in (null counts as false), the start
            // content is non-null and non-empty, and the device is not an STB.
            6 -> {
                val isLoggedIn = (p1 as Boolean?) ?: false
                val startContent = p2 as List<*>?
                return startContent != null && startContent.isNotEmpty() && isLoggedIn && !DeviceConfig.isStb
            }
            7 -> { // ContentListAdapter
                val product = p1 as ProductDigest
                // The listener is cast to a ProductDigest handler here, while kind 14 casts the
                // same field to a SpecLiveDigest handler.
                self as ContentListAdapter
                (self.listener as ((ProductDigest) -> Unit)?)?.invoke(product)
                return Unit
            }
            8 -> { // DecreasePacketsAdapter
                val packet = p1 as PacketDigest
                self as DecreasePacketsAdapter
                // Kinds 8 and 9 behave the same: the packet goes to the adapter's listener if one
                // is set.
                self.listener?.invoke(packet)
                return Unit
            }
            9 -> { // DecreasePacketsAdapter
                val packet = p1 as PacketDigest
                self as DecreasePacketsAdapter
                self.listener?.invoke(packet)
                return Unit
            }
            10 -> { // ProductDescriptionFragment
                val product = p1 as ProductDigest
                self as ProductDescriptionFragment
                // Searches the sequence from parentChain() for the first PlaybackTabs. Without
                // one, the click does nothing.
                val playbackTabs = self.parentChain().filterIsInstance<PlaybackTabs>().firstOrNull()
                if (playbackTabs != null) {
                    playbackTabs.openPlayer(product)
                }
                return Unit
            }
            11 -> { // MainScreenFragment
                val section = p1 as ProductSectionItem
                val pageNumber = p2 as Int
                self as MainScreenFragment
                // Paging runs only while pageNumber is at most the fragment's pageSize. With a
                // pageSize of 10, a request for page 11 is ignored.
                if (pageNumber <= self.pageSize) {
                    val sectionsRepository = self.mainViewModel.sectionsRepository
                    // Looks up the section's page by section id, which is null if absent, and
                    // hands it to the loader with kind 2. The result is cast to
                    // ClearableDataSource and released.
                    val page = sectionsRepository.sectionPages[section.getSection().id]
                    (sectionsRepository.loadNextPage(page, 2) as ClearableDataSource).release()
                }
                return Unit
            }
            12 -> { // FutureDescriptionFragment
                val epg = p1 as ExtEpgItem?
                val records = p2 as Map<*, *>?
                if (epg == null || records == null) return null
                // Returns the first record whose epgId equals the EPG item's id, or null. Each
                // value checked before a match must be a RecordItem, or the cast fails.
                return records.values.find { (it as RecordItem).epgId == epg.id } as RecordItem?
            }
            13 -> { // TvScreenAdapter
                val digest = p1 as com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
                self as TvScreenAdapter
                self.onEpgItemClick?.invoke(digest)
                return Unit
            }
            14 -> { // ContentListAdapter
                val digest = p1 as com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
                self as ContentListAdapter
                (self.listener as ((com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest) -> Unit)?)?.invoke(digest)
                return Unit
            }
            15 -> { // VideoScreenFragment
                val section = p1 as ProductSectionItem
                val pageNumber = p2 as Int
                self as VideoScreenFragment
                // A fixed cap: requests for pages above 10 are ignored.
                if (pageNumber <= 10) {
                    val viewModel = self.viewModel
                    // Conditions are tried in order. A section equal to the HBO section whose
                    // stored visibility is false therefore falls through to the rental and promo
                    // checks, and then to the else branch.
                    when {
                        section.getSection() == viewModel.hboSections.value && viewModel.sectionHboVisibilityDS.loadStoredValue() ->
                            viewModel.loadHboProducts()

                        section.getSection() == viewModel.rentalSections.value -> {
                            // The flag is set before the load starts, so while it stays true a
                            // second request starts nothing.
                            if (!viewModel.rentalsLoading) {
                                viewModel.rentalsLoading = true
                                com.bumptech.glide.d_2.T(viewModel.rentalsDataSource, VideoLoadStateSetter(viewModel, 2))
                                viewModel.rentalsDataSource.release()
                            }
                        }

                        (viewModel.promoSections.value as List<*>?)?.contains(section.getSection()) == true -> {
                            val sectionsRepository = viewModel.sectionsRepository
                            val page = sectionsRepository.sectionPages[section.getSection().id]
                            (sectionsRepository.loadNextPage(page, 2) as ClearableDataSource).release()
                        }

                        else -> {
                            // An unrecognised section is logged, and then every source is
                            // requested: rentals behind the same flag, HBO products, and each
                            // loaded page of the sections repository.
                            AppLogger.logger.i("n7.VideoScreenViewModel", "Requested more of unknown section: ${section}", null)
                            if (!viewModel.rentalsLoading) {
                                viewModel.rentalsLoading = true
                                com.bumptech.glide.d_2.T(viewModel.rentalsDataSource, VideoLoadStateSetter(viewModel, 2))
                                viewModel.rentalsDataSource.release()
                            }
                            viewModel.loadHboProducts()
                            for (dataSource in viewModel.sectionsRepository.getLoadedPages()) {
                                dataSource.release()
                            }
                        }
                    }
                }
                return Unit
            }
            16 -> { // HboGoAdapter
                val digest = p1 as com.belmenix.playnow.api.v2.common.dto.ProductDigest
                self as HboGoAdapter
                self.moreListener?.invoke(digest)
                return Unit
            }
            17 -> { // HboGoFragment
                val pageNumber = p2 as Int
                self as HboGoFragment
                // This uses the same 10-page cap as kind 15, with the view model's loading flag
                // preventing a second concurrent start.
                if (pageNumber <= 10) {
                    val viewModel = self.viewModel
                    if (!viewModel.loading) {
                        viewModel.loading = true
                        // A DispatchLambda of kind 14 wraps the view model and is passed along
                        // with the data source.
                        val onLoaded = DispatchLambda(14, viewModel)
                        val dataSource = viewModel.dataSource
                        com.bumptech.glide.d_2.T(dataSource, onLoaded)
                        dataSource.release()
                    }
                }
                return Unit
            }
            18 -> { // forwards to the captured product callback
                val product = p1 as ProductDigest
                // Here captured is itself the handler, so a null captured makes this a no-op.
                val handler = self as ((ProductDigest) -> Unit)?
                handler?.invoke(product)
                return Unit
            }
            else -> { // cast player state and MediaStatus -> PlayState
                // Both arguments may be null; the conversion is left to castPlayState.
                return castPlayState(p1 as Int?, p2 as MediaStatus?)
            }
        }
    }
}

// VideoScreenViewModel keeps the rentals' paging flag and source under these names.
private var com.belmenix.playnow.ui.video.video.VideoScreenViewModel.rentalsLoading: Boolean
    get() = isPageLoading
    set(value) { isPageLoading = value }
private val com.belmenix.playnow.ui.video.video.VideoScreenViewModel.rentalsDataSource get() = rentalProductSectionsDataSource

// The loader keeps each section's page in its map (SwitchCallback 14) and loads a page through pageLoader.
private val com.belmenix.playnow.ui.main.main.MainPagedLoader.sectionPages: Map<*, *> get() = cache
/**
 * Calls pageLoader with the page and a kind number; both call sites above pass 2.
 */
private fun com.belmenix.playnow.ui.main.main.MainPagedLoader.loadNextPage(page: Any?, kind: Int): Any? = pageLoader.invoke(page, kind)
private val com.belmenix.playnow.ui.main.main.MainViewModel.sectionsRepository get() = repository
