/*
 * Dispatches callback results for the EPG, TVOD and future-programme description fragments,
 * picking one of five handlers by the integer `kind` given at construction. In every branch
 * `owner` is cast to the fragment type that branch expects, and `payload` is cast to that branch's
 * extra argument. Kind 0 passes a play result into purchase and play handling. Kind 1 toggles the
 * watch-from-start button, and kinds 2 and 3 toggle a reminder button. Every other kind fills the
 * header and content views from an `ExtEpgItem`, invokes the payload as a function and then
 * refreshes the reminder and record repositories. The caller must pair `kind` with a matching
 * owner and payload, because each `as` cast throws ClassCastException on a mismatch.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.binding.FutureDescriptionBinding
import app.cache.holder.DeviceConfig
import app.multi.GeneralUtils
import app.talvovex.AvailabilityChecker
import app.text.ContentFormatter
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.utils.bEpg.BEpgAvailabilityResult
import org.threeten.bp.Instant
import playresult.ProductPurchaseActivity
import productinfo.ProductInfoBuilder

/**
 * The value passed to `invoke` also depends on the kind: a Result for 0, a nullable
 * AvailabilityChecker for 1, a nullable Boolean for 2 and 3, and a nullable ExtEpgItem for every
 * other kind.
 */
class EpgDetailsCallback(
    val owner: Fragment,
    val payload: Any?,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val result = value as Result<*>
                val fragment = owner as LivePlayerDescriptionFragment
                val tvod = payload as Tvod
                // The result can arrive after the fragment has been detached, and `requireContext`
                // would throw then, so a detached fragment drops the result.
                if (fragment.isAdded) {
                    val context = fragment.requireContext()
                    val childFragmentManager = fragment.childFragmentManager
                    // The product info is built from the tvod plus the fragment's product type and
                    // catch-up key, with no autoplay, and the play result is then routed to the
                    // fragment's `handlePlayItemResult`.
                    ProductPurchaseActivity.buildPlayResultHandler(
                        ProductInfoBuilder.buildProductInfo(
                            fragment,
                            context,
                            childFragmentManager,
                            tvod,
                            fragment.productType,
                            AutoPlay.NONE,
                            fragment.catchupPopoutKey
                        ),
                        result,
                        fragment::handlePlayItemResult
                    )
                }
            }
            1 -> {
                val availability = value as AvailabilityChecker?
                val fragment = owner as EpgDescriptionFragment
                val buttonWatchFromStart = fragment.binding!!.watchFromStartButton
                // The button stays GONE unless three checks all pass: the programme has started,
                // the current live digest supports bEPG for this checker, and the view model
                // reports AVAILABLE for the item; a programme that starts in the future therefore
                // stays hidden.
                var visibility = View.GONE
                val atNow = Instant.now()
                val item = payload as ExtEpgItem
                if (item.hasStarted(atNow)) {
                    // A null checker or a missing current digest both count as unavailable,
                    // because only an exact `true` passes the test.
                    val bepgAvailable = availability != null &&
                        fragment.playerViewModel.currentSpecLiveDigestLiveData.value?.checkBepgAvailable(availability) == true
                    //is it archive?
                    if (bepgAvailable && fragment.playerViewModel.checkBEpgAvailability(item) == BEpgAvailabilityResult.AVAILABLE) {
                        visibility = View.VISIBLE
                    }
                }
                buttonWatchFromStart.visibility = visibility
            }
            2 -> {
                val reminderAvailable = value as Boolean?
                val fragment = owner as EpgDescriptionFragment
                val viewModel = payload as PlayerViewModel
                val reminderButton = fragment.binding!!.reminderButton
                // The button shows only when the value is true and the digest whose live id
                // matches the refresh trigger's item is not a barker channel; if no digest
                // matches, `barkerChannel` resolves to null, which is not `true`, so the button is
                // shown.
                reminderButton.visibility =
                    if (reminderAvailable == true && viewModel.liveDigestsLiveData.value?.find { digest -> digest.liveId == fragment.refreshTrigger.value?.epgItem?.liveId }?.live?.barkerChannel != true) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
            3 -> {
                val reminderAvailable = value as Boolean?
                val fragment: FuturePastBaseDescriptionFragment = owner as FutureDescriptionFragment
                val viewModel = payload as PlayerViewModel
                // The binding is cast to FutureDescriptionBinding to reach the reminder button, so
                // the owner must really carry that binding type.
                val reminderButton = (fragment.binding!! as FutureDescriptionBinding).reminderButton
                reminderButton.visibility =
                    if (reminderAvailable == true && viewModel.liveDigestsLiveData.value?.find { digest -> digest.liveId == fragment.epgItem.value?.liveId }?.live?.barkerChannel != true) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
            else -> {
                val extItem = value as ExtEpgItem?
                val fragment = owner as FuturePastBaseDescriptionFragment
                // A null item leaves every view untouched and also skips the payload callback and
                // the repository refresh.
                if (extItem != null) {
                    val item = extItem.toEpgItem()

                    val header = fragment.binding!!.root
                    // Both the collapsing toolbar title and the header text view receive the item
                    // title.
                    header.findViewById<CollapsingToolbarLayout>(2131362080).setTitle(item.title)

                    header.findViewById<TextView>(2131362308).text = item.title

                    header.findViewById<CollapsingToolbarLayout>(2131362080).setCollapsedTitleTextColor(
                        when (DeviceConfig.isLightTheme) {
                            true -> 0xFF5A3888.toInt()
                            false -> 0xFFFFFFFF.toInt()
                        }
                    )

                    val logoImage = fragment.binding!!.root.findViewById<ImageView>(2131362550)
                    // A new layout listener is added to the title view's tree on each call, and it
                    // receives the logo image view.
                    fragment.binding!!.root.findViewById<TextView>(2131362308).viewTreeObserver
                        .addOnGlobalLayoutListener(TitleLayoutListener(fragment, logoImage))

                    // The rating icon is only ever set and shown here; nothing in this branch
                    // hides it.
                    item.rating?.let {
                        val rating = it.toInt()
                        fragment.binding!!.root.findViewById<ImageView>(2131362884)?.apply {
                            setImageResource(ContentFormatter.ageRatingIcon(rating))
                            visibility = View.VISIBLE
                        }
                    }
                    // Advisor names are matched exactly, so any name outside the four listed
                    // leaves its view unchanged.
                    item.advisors.forEach {
                        when (it.name) {
                            "VIOLENCE" -> fragment.binding!!.root.findViewById<View>(2131361910)?.visibility = View.VISIBLE
                            "LANGUAGE" -> fragment.binding!!.root.findViewById<View>(2131361912)?.visibility = View.VISIBLE
                            "SEX" -> fragment.binding!!.root.findViewById<View>(2131361911)?.visibility = View.VISIBLE
                            "DRUGS" -> fragment.binding!!.root.findViewById<View>(2131361909)?.visibility = View.VISIBLE
                        }
                    }

                    val content = fragment.binding!!.root
                    content.findViewById<TextView>(2131361993).text = ContentFormatter.formatDateRangeInDefaultZone(
                        fragment.requireContext(), item.since, item.till)

                    content.findViewById<TextView>(2131362424).text = ContentFormatter.firstGenreSequence(item.genres)

                    content.findViewById<TextView>(2131362953).text = ContentFormatter.formatEpisodeLabel(fragment.requireContext(), item)

                    // The panel needs both labels; for example, a genre of "Drama" with an empty
                    // episode label gives GONE.
                    val categoryEpisodePanel = content.findViewById<View>(2131362425)
                    categoryEpisodePanel.visibility =
                        if (content.findViewById<TextView>(2131362424).text.isNotEmpty() &&
                            content.findViewById<TextView>(2131362953).text.isNotEmpty()
                        ) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                    content.findViewById<TextView>(2131362151).text = item.description

                    // The image view may be absent, and then no load starts; the request loads the
                    // best generic billboard URL, and the builder returned by
                    // `buildRequestOptions` is cast back before `into`.
                    fragment.binding!!.root.findViewById<ImageView>(2131361977)?.let { imageView ->
                        val requestBuilder = Glide.with(imageView).asDrawable()
                        val bestGenericImage = item.billboards.getBestGenericImage()
                        (GeneralUtils.buildRequestOptions(
                            requestBuilder.load(bestGenericImage?.url.toString()).dontAnimate(),
                            true
                        ) as RequestBuilder<*>)
                            .into(imageView)
                    }

                    // In this branch the payload is an optional function that receives the
                    // converted EpgItem; a null payload skips the call.
                    @Suppress("UNCHECKED_CAST")
                    (payload as ((Any?) -> Any?)?)?.invoke(item)

                    // The repositories are refreshed only after the views are filled.
                    with(fragment.viewModel) {
                        reminderRepository.refresh()
                        recordsRepository.refresh()
                    }
                }
            }
        }
    }
}

/** The EPG description's refresh trigger holds the ExtEpgItem described. */
private val Any.epgItem get() = (this as ExtEpgItem).epgItem
