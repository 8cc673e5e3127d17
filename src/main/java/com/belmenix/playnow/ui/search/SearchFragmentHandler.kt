/*
 * Turns values from the search screen's observed state into UI updates on the search fragment. One
 * instance is built per mode number, and invoke casts its argument to the type that mode expects
 * before routing it to a single handler. The handlers share state on the fragment: its view
 * binding, search view model, loader indicator and results adapter. Paging handlers release a
 * waiting pager once, setting a view-model flag before release so repeated scroll callbacks skip
 * it while the flag stays set. Section handlers swap a page into the adapter and pass the count of
 * sections above it along with its before and after visibility.
 */
package com.belmenix.playnow.ui.search

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.flexbox.AlignSelf
import com.belmenix.playnow.ui.search.SearchFlexItem as FlexItem
import com.google.android.flexbox.FlexboxLayout
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.tv.tv.LiveItem
import com.belmenix.playnow.model.domain.exception.EpgNotFoundException
import com.belmenix.playnow.model.tag.Tags
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.cast.CastTouchConsumer
import errors.ErrorReporter
import app.multi.MiscUtils.Companion.parentChain
import app.tv.ui.PlaybackTabs

class SearchFragmentHandler(private val fragment: SearchFragment, private val mode: Int) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // Modes 0 to 14 each map to one handler, and every other mode number, negative ones
        // included, goes to handleVodChange. A value of the wrong type for the mode throws a
        // ClassCastException. The non-nullable casts (Boolean, Int, the exception, and the lists
        // for modes 13 and 14) also fail on null.
        when (mode) {
            0 -> handleSearch(value as Boolean)
            1 -> handleLoadingState(value as Boolean)
            2 -> handleVodLoadError(value as DataSourceException)
            3 -> handleVodLoad(value as Int)
            4 -> handleRentalsLoad(value as Int)
            5 -> handleLivesLoad(value as Int)
            6 -> handleEpgNotFound(value as ProductDigest?)
            7 -> handleProductClick(value as ProductDigest?)
            8 -> handleTagLoad(value as Int)
            9 -> handleIspTypeChange(value as IspType?)
            10 -> handleTags(value as Tags?)
            11 -> handleHasPromotedVodChange(value as PagedList<ProductDigest>?)
            12 -> handleHasVodChange(value as PagedList<ProductDigest>?)
            13 -> handleHasLivesChange(value as List<LiveDigest>)
            14 -> handleHasRentalsChange(value as PagedList<ProductDigest>)
            else -> handleVodChange(value as PagedList<ProductDigest>?)
        }
    }

    fun handleTags(tags: Tags?) {
        // A null Tags or a null tag list gives no names, so no chips are added.
        val names = tags?.tags?.map { it.name } ?: emptyList()
        // Each name becomes one chip added to switchTwo, and earlier chips are not removed, so
        // every call adds to what is already there. The chip is inflated against switchTwo with
        // attachToRoot false, which resolves it for that parent without attaching it; it is added
        // explicitly at the end of the loop body.
        names.forEach { tag ->
            val filterHelper: TextView =
                fragment.layoutInflater.inflate(
                    R.layout.filter_helper,
                    fragment.binding!!.switchTwo,
                    false
                ) as TextView
            // Params are set in code: no grow, shrink allowed, -1 for basis percent and minimum
            // sizes, automatic alignment, maximum sizes from FlexItem.MAX_SIZE, and order 1.
            val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT))
            params.flexGrow = 0f
            params.flexShrink = 1f
            params.flexBasisPercent = -1f
            params.alignSelf = AlignSelf.AUTO
            params.minWidth = -1
            params.minHeight = -1
            params.maxWidth = FlexItem.MAX_SIZE
            params.maxHeight = FlexItem.MAX_SIZE
            params.order = 1

            filterHelper.layoutParams = params
            filterHelper.text = tag
            // A tap puts the tag in the input with the cursor at its end and then searches for it
            // through the view model directly, not through the editor action.
            filterHelper.setOnClickListener {
                fragment.binding!!.input.apply {
                    setText(tag)
                    setSelection(tag.length)
                }
                fragment.searchViewModel.search(tag)
            }
            fragment.binding!!.switchTwo.addView(filterHelper)
        }
    }

    fun handleProductClick(productClicked: ProductDigest?) {
        if (productClicked != null) {
            // Live and EPG items go to the first UiMarker in the parent chain, and every other
            // type goes to the first PlaybackTabs. With no such ancestor, or with a null product,
            // nothing happens.
            if (listOf(EntityType.LIVE, EntityType.EPG_ITEM).indexOf(
                    productClicked.type
                ) >= 0
            ) {
                fragment.parentChain()
                    .filterIsInstance<UiMarker>()
                    .firstOrNull()
                    ?.let { it.openLive(productClicked) }
            } else {
                fragment.parentChain()
                    .filterIsInstance<PlaybackTabs>()
                    .firstOrNull()
                    ?.let { it.openProductDigest(productClicked) }
            }
        }
    }

    fun handleEpgNotFound(product: ProductDigest?) {
        // Reports an EpgNotFoundException built with null arguments to the first ErrorReporter in
        // the parent chain, if there is one.
        fragment.parentChain()
            .filterIsInstance<ErrorReporter>()
            .firstOrNull()
            ?.let {
                it.reportError(EpgNotFoundException(null, null))
            }
    }

    /**
     * Loads the next VOD page only when the reported index is below 12; for example, 11 triggers a
     * load and 12 does not. A pager that is already active is left alone, and setting loading
     * before release makes later calls skip while it stays true.
     */
    fun handleVodLoad(lastIndex: Int) {
        if (lastIndex < 12) {
            val viewModel = fragment.searchViewModel
            if (!viewModel.loading) {
                viewModel.loadingPaging.value
                    ?.takeIf { !it.isActive }
                    ?.let {
                        viewModel.loading = true
                        it.release()
                    }
            }
        }
    }

    /**
     * Uses the same gating as handleVodLoad, with hasRentals and rentalPaging.
     */
    fun handleRentalsLoad(lastIndex: Int) {
        if (lastIndex < 12) {
            val viewModel = fragment.searchViewModel
            if (!viewModel.hasRentals) {
                viewModel.rentalPaging.value
                    ?.takeIf { !it.isActive }
                    ?.let {
                        viewModel.hasRentals = true
                        it.release()
                    }
            }
        }
    }

    /**
     * Uses the same gating as handleVodLoad, with hasLives and livesPaging.
     */
    fun handleLivesLoad(lastIndex: Int) {
        if (lastIndex < 12) {
            val viewModel = fragment.searchViewModel
            if (!viewModel.hasLives) {
                viewModel.livesPaging.value
                    ?.takeIf { !it.isActive }
                    ?.let {
                        viewModel.hasLives = true
                        it.release()
                    }
            }
        }
    }

    fun handleTagLoad(lastIndex: Int) {
        // Here the bound is inclusive: an index of 12 still triggers a load, and 13 does not.
        if (lastIndex <= 12) {
            val viewModel = fragment.searchViewModel
            if (!viewModel.hasTags) {
                viewModel.tagsPaging.value
                    ?.takeIf { !it.isActive }
                    ?.let {
                        viewModel.hasTags = true
                        it.release()
                    }
            }
        }
    }

    fun handleVodLoadError(error: DataSourceException) {
        fragment.loaderIndicator.showError(error)
    }

    fun handleLoadingState(loading: Boolean) {
        // True switches the indicator to its progress state, and false switches it back to
        // content.
        if (loading) {
            AppLogger.d("n7.SearchFragment", "Show progress", null)
            fragment.loaderIndicator.showLoading()
        } else {
            AppLogger.d("n7.SearchFragment", "Hide progress", null)
            fragment.loaderIndicator.showContent()
        }
    }

    /**
     * Voice and result states are only chosen when the trimmed input equals the trimmed current
     * keyword.
     */
    fun handleSearch(isLongClick: Boolean) {
        with(fragment) {
            // Input that is not the query these results answer (empty, too short to search, or typed after it) shows the
            // initial state, whatever isLongClick is: a late answer for the last query does not bring its results back.
            if (binding!!.input.text.toString().trim() != searchViewModel.searchKeyword.value?.trim()) {
                showInitialState()
            } else {
                // The voice prompt hides the results, then shows the mic image and the prompt
                // labels. While the input method is active, labelOne gets a bottom padding of a
                // third of the system display height; for example, a 1920 px tall display gives
                // 640 px.
                if (isLongClick) {
                    binding!!.recycler.visibility = View.GONE
                    binding!!.switchThree.visibility = View.GONE
                    binding!!.image.setImageResource(R.drawable.mic_add)
                    binding!!.labelTwo.setText(R.string.search_alt)
                    binding!!.labelOne.setText(R.string.say_something)
                    if (inputMethodManager?.isActive == true) {
                        binding!!.labelOne.setPadding(
                            0, 0, 0,
                            (Resources.getSystem().displayMetrics.heightPixels / 3f).toInt()
                        )
                    } else {
                        binding!!.labelOne.setPadding(0, 0, 0, 0)
                    }
                    binding!!.groupThree.visibility = View.VISIBLE
                    // Touches on switchOne then go to SearchTouchListener mode 2, which passes
                    // them to the fragment's onContentTouched and consumes them.
                    binding!!.switchOne.setOnTouchListener(SearchTouchListener(fragment, 2))
                } else {
                    binding!!.groupThree.visibility = View.GONE
                    binding!!.switchThree.visibility = View.GONE
                    binding!!.recycler.visibility = View.VISIBLE
                    binding!!.labelFour.visibility = View.GONE
                    binding!!.labelThree.visibility = View.GONE
                    // In the results state, switchOne's touches go to CastTouchConsumer(1)
                    // instead.
                    binding!!.switchOne.setOnTouchListener(CastTouchConsumer(1))
                }
            }
        }
    }

    fun handleVodChange(vod: PagedList<ProductDigest>?) {
        if (vod != null) {
            with(fragment.resultsAdapter) {
                // This count must be read before productPage is replaced, because afterwards
                // productPage holds the new list.
                val previousCount = productPage.items.size

                productPage = vod

                val firstLoaded = productPage.meta.firstResult
                val lastLoaded = productPage.meta.maxResults
                val loadedCount = vod.items.size
                AppLogger.d("n7.SearchResultsAdapter", "New VOD list size: $loadedCount", null)

                // A page starting at result 0 rebinds the whole list. A later page is announced as
                // an insert of the items beyond the old count; for example, 20 items before and 40
                // after inserts 20 at position 21 plus headerCount().
                if (vod.meta.firstResult == 0) {
                    notifyDataSetChanged()
                } else {
                    notifyItemRangeInserted(previousCount + 1 + headerCount(), loadedCount - previousCount)
                }
            }
        }
    }

    fun handleIspTypeChange(isp: IspType?) {
        // Every row is rebound after the provider type changes.
        fragment.resultsAdapter.ispType = isp
        fragment.resultsAdapter.notifyDataSetChanged()
    }

    fun handleHasLivesChange(channels: List<LiveDigest>) {
        // Visibility is sampled before and after the swap. The first argument counts the sections
        // above channels: promoted VOD and VOD give 0 to 2, so promoted shown and VOD hidden gives
        // 1.
        val wasNotShowing = !fragment.resultsAdapter.hasChannels()
        // Each live digest becomes a LiveItem with an empty list as its second argument.
        fragment.resultsAdapter.channels = SpecLiveDigest.fromLiveDigestList(channels).map { LiveItem(it, emptyList<Any>()) }
        val isNotShowing = !fragment.resultsAdapter.hasChannels()
        fragment.resultsAdapter.updateSectionVisibility(
            (if (fragment.resultsAdapter.hasPromotedVods()) 1 else 0) +
                (if (fragment.resultsAdapter.hasVods()) 1 else 0),
            wasNotShowing,
            isNotShowing
        )
    }

    fun handleHasPromotedVodChange(page: PagedList<ProductDigest>?) {
        val wasNotShowing = !fragment.resultsAdapter.hasPromotedVods()
        // Promoted VOD is the top section, so its index is always 0, and a null page is replaced
        // by an empty one.
        fragment.resultsAdapter.promotedVodPage = page ?: PagedList.empty()
        val isNotShowing = !fragment.resultsAdapter.hasPromotedVods()
        fragment.resultsAdapter.updateSectionVisibility(
            0,
            wasNotShowing,
            isNotShowing
        )
    }

    fun handleHasVodChange(page: PagedList<ProductDigest>?) {
        val wasNotShowing = !fragment.resultsAdapter.hasVods()
        // VOD comes after promoted VOD, so it sits at index 1 when promoted VOD is shown and at 0
        // otherwise.
        fragment.resultsAdapter.vodPage = page ?: PagedList.empty()
        val isNotShowing = !fragment.resultsAdapter.hasVods()
        fragment.resultsAdapter.updateSectionVisibility(
            if (fragment.resultsAdapter.hasPromotedVods()) 1 else 0,
            wasNotShowing,
            isNotShowing
        )
    }

    fun handleHasRentalsChange(page: PagedList<ProductDigest>) {
        val subscriber = fragment.playNowApi.currentSubscriber
        // Rentals are applied only when there is no subscriber or when isApolloSubscriber() is
        // false. Otherwise the page is dropped and the adapter is not touched.
        if (subscriber == null || !subscriber.isApolloSubscriber()) {
            val wasNotShowing = !fragment.resultsAdapter.hasTvods()
            fragment.resultsAdapter.tvodPage = page
            val isNotShowing = !fragment.resultsAdapter.hasTvods()
            // The index counts up to three sections above rentals (promoted VOD, VOD and
            // channels), so it ranges from 0 to 3.
            fragment.resultsAdapter.updateSectionVisibility(
                (if (fragment.resultsAdapter.hasPromotedVods()) 1 else 0) +
                    (if (fragment.resultsAdapter.hasVods()) 1 else 0) +
                    (if (fragment.resultsAdapter.hasChannels()) 1 else 0),
                wasNotShowing,
                isNotShowing
            )
        }
    }
}
