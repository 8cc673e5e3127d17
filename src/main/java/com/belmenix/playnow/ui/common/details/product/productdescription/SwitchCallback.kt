/*
 * SwitchCallback is one function object that stands in for many screen callbacks, and its integer
 * kind picks which branch of invoke runs. Each branch casts owner and captured to the receiver and
 * extra value it expects, then reads the incoming value p1. It uses p1 to update views or
 * LiveData, or it turns a Result into another Result for a listener. Branches can chain: kind 9
 * starts an observeOnce with a new kind 11 instance, which finishes the EPG scroll. Every branch
 * returns Unit.
 */
package com.belmenix.playnow.ui.common.details.product.productdescription

import android.net.Uri
import android.util.DisplayMetrics
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.work.LiveDataHelpers
import callbacks.dispatchResult
import com.belmenix.common.data.source.ClearedByMemoryTrimException
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.IconDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Promotion
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.model.domain.exception.ProductDetailsNotAvailableException
import com.belmenix.playnow.ui.DetailsHost
import com.belmenix.playnow.ui.LoginHost
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.common.details.product.tvod.TvodFragment
import com.belmenix.playnow.ui.common.purchase.PurchaseHelperViewModel
import com.belmenix.playnow.ui.epg.EpgCallbacks
import com.belmenix.playnow.ui.epg.EpgFragment
import com.belmenix.playnow.ui.epg.EpgViewModel
import com.belmenix.playnow.ui.main.main.MainScreenFragment
import com.belmenix.playnow.ui.profile.edit.avatar.AvatarListAdapter as AvatarAdapter
import com.belmenix.playnow.ui.profile.edit.avatar.AvatarItem
import com.belmenix.playnow.ui.profile.edit.avatar.ProfileAvatarListFragment
import com.belmenix.playnow.ui.search.SearchFragment
import com.belmenix.playnow.ui.search.SearchViewModel
import com.belmenix.playnow.ui.search.setQueryText
import com.belmenix.playnow.ui.search.viewModel
import com.belmenix.playnow.ui.search.activeProfile
import com.belmenix.playnow.ui.search.defaultProfileId
import com.belmenix.playnow.ui.search.saveRecentTag
import com.belmenix.playnow.ui.search.voucherProductIds
import com.belmenix.playnow.ui.tabs.TabsFragment
import com.belmenix.playnow.ui.video.rental.RentalFragment
import com.belmenix.playnow.ui.video.rental.reload
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import com.belmenix.common.kotlin.causeChain
import extensions.openProductDigest
import extensions.showProductDetails
import helpers.parentFragments
import helpers.removeMatching
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import shared.LoaderIndicator
import shared.show
import tasks.BoundRunnable
import tasks.FragmentRunnable

/** Callbacks of several screens in one class; [kind] selects the one that runs. */
class SwitchCallback(
    val kind: Int,
    val owner: Any?,
    val captured: Any?,
) : (Any?) -> Any? {
    /**
     * A kind paired with the wrong owner or captured types fails with ClassCastException at the
     * branch's casts. A kind with no branch falls to else and does nothing.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST") p1 as List<ProductDigest>?
                val fragment = owner as ProductDescriptionFragment
                val recommendationsLoaderIndicator = captured as LoaderIndicator
                AppLogger.instance.d("n7.ProductDescriptionF", "Recommendations: ${p1?.size ?: "null"}", null)
                // A null list counts as empty, so 0 items or null hides both the header and the
                // recycler, while 3 items shows both.
                val hide = p1?.isEmpty() ?: true
                fragment.binding!!.recommendationsSection.sectionHeader.visibility = if (hide) View.GONE else View.VISIBLE
                fragment.binding!!.recommendationsSection.recycler.visibility = if (hide) View.GONE else View.VISIBLE
                // The runnable is queued on the recycler's message loop with the same list, so it
                // runs after this branch returns and the visibility changes are set.
                fragment.binding!!.recommendationsSection.recycler.post(BoundRunnable(3, fragment, p1))
                // The loader is hidden whether or not recommendations arrived.
                recommendationsLoaderIndicator.hide()
                Unit
            }

            1 -> {
                @Suppress("UNCHECKED_CAST") p1 as List<Promotion>?
                val fragment = owner as TvodFragment
                // The label shows only when this fragment's productId is among the ids that
                // VoucherViewModel.collectProductIds gathers from the promotions. A null list
                // still goes through that call.
                fragment.binding!!.header.voucherLabel.visibility =
                    if (VoucherViewModel.collectProductIds(p1).contains(fragment.productId)) View.VISIBLE else View.GONE
                Unit
            }

            2 -> {
                val tvod = p1 as Tvod?
                val fragment = owner as TvodFragment
                val play = captured as AutoPlay
                // A null Tvod does nothing.
                if (tvod != null) {
                    // Only the first parent fragment that implements DetailsHost is used. If there
                    // is none, nothing opens. Playback never starts from the beginning here.
                    parentFragments(fragment).filterIsInstance<DetailsHost>().firstOrNull()?.let { host ->
                        showProductDetails(host, tvod, autoPlay = play, playFromStart = false)
                    }
                }
                Unit
            }

            3 -> {
                val exception = p1 as DataSourceException?
                val fragment = owner as TvodFragment
                val view = captured as View
                if (exception != null) {
                    // Data dropped on memory trim is only reloaded, not reported.
                    if (causeChain(exception).any { it is ClearedByMemoryTrimException }) {
                        exception.dataSource.refresh()
                    } else {
                        // If findErrorReporter returns null, no report is made, but the runnable
                        // below is still posted.
                        fragment.findErrorReporter()?.report(ProductDetailsNotAvailableException(EntityType.TVOD, fragment.productId, exception))
                        view.post(FragmentRunnable(11, fragment))
                    }
                }
                Unit
            }

            6 -> {
                val result = p1 as Result<*>
                val viewModel = owner as PurchaseHelperViewModel
                @Suppress("UNCHECKED_CAST")
                val callback = captured as (Any?) -> Any?
                AppLogger.instance.w("n7.PurchaseHelperVM", "Resolved email: $result", null)
                // submitted is set before the callback runs, so the callback already sees it as
                // true.
                viewModel.submitted = true
                callback(result)
                Unit
            }

            8 -> {
                val f = p1 as Float?
                val fragment = owner as EpgFragment
                @Suppress("UNCHECKED_CAST")
                val durationData = captured as MutableLiveData<Any?>
                // Both the time window height and the ratio must be non-null, or no duration is
                // set. Seconds = height / ratio / (densityDpi / 160) * 60. For example, 960 px,
                // ratio 4 and 480 dpi give 960/4/3*60 = 4800 s, which is 80 minutes. toLong drops
                // any fraction of a second.
                val integer = fragment.timeWindowHeight.value as Int?
                integer?.let { height ->
                    f?.let { ratio ->
                        val duration = Duration.ofSeconds((height / ratio / (fragment.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT) * TimeUnit.MINUTES.toSeconds(1)).toLong())
                        durationData.setValue(duration)
                    }
                }
                Unit
            }

            9 -> {
                val time = p1 as LocalDateTime?
                val fragment = owner as EpgFragment
                captured as Duration
                time?.let {
                    // The time is moved back by half the captured window so that it lands in the
                    // middle. For example, 12:00 with a 2 h window gives 10:00.
                    val adjusted = it.minus(captured.dividedBy(2))
                    AppLogger.instance.d("n7.EpgF", "Scroll to $adjusted", null)
                    val viewModel = fragment.viewModel
                    // With no preferred offset, ThreeTen picks the earlier offset when a DST
                    // overlap makes the local time ambiguous, and shifts a time that falls in a
                    // gap forward.
                    val scrollDate = ZonedDateTime.ofLocal(adjusted, ZoneId.systemDefault(), null)
                    // The next value of timeSource arrives once as p1 of a kind 11 callback, with
                    // scrollDate as its end date.
                    LiveDataHelpers.observeOnce(viewModel.timeSource, SwitchCallback(11, viewModel, scrollDate))
                }
                Unit
            }

            10 -> {
                p1 as ZonedDateTime
                val fragment = owner as EpgFragment
                val currentCalendar = fragment.viewModel.selectedDate.value as ZonedDateTime?
                if (currentCalendar != null) {
                    val currentLocal = currentCalendar.toLocalDateTime()
                    // If the new date falls on the same local calendar day as the selected date,
                    // the branch returns early, so no loader is shown and nothing is reloaded.
                    // Time zones are ignored in the comparison.
                    if (currentLocal != null && p1.toLocalDateTime().toLocalDate() == currentLocal.toLocalDate()) {
                        return Unit
                    }
                }
                // The loader is shown before the new date is published.
                fragment.loaderIndicator.show()
                fragment.viewModel.dateSelection.setValue(p1)
                // Entries of pendingLoads that match EpgCallbacks(0) are removed after the new
                // date is set.
                removeMatching(fragment.viewModel.pendingLoads, EpgCallbacks(0))
                // The time view is reset to the LocalDateTime captured when this callback was
                // made.
                fragment.binding!!.timeView.setCurrentTime(captured as LocalDateTime)
                Unit
            }

            11 -> {
                val startDate = p1 as ZonedDateTime
                val viewModel = owner as EpgViewModel
                val endDate = captured as ZonedDateTime
                // postValue delivers the offset on the main thread. For example, a timeSource of
                // 08:00 and a scroll date of 10:00 post a 2 h offset.
                viewModel.scrollOffset.postValue(Duration.between(startDate, endDate))
                Unit
            }

            13 -> {
                val icon = p1 as IconDigest
                // In this branch owner is not read, and the MainScreenFragment comes from
                // captured.
                val fragment = captured as MainScreenFragment
                when (icon.targetType) {
                    IconDigest.TargetTypeProduct.PRODUCT -> {
                        // A product opens only when both a target product and a navigator exist.
                        icon.targetProduct?.let { product -> fragment.findNavigator()?.let { navigator -> openProductDigest(navigator, product) } }
                    }

                    IconDigest.TargetTypeProduct.CATEGORY -> {
                        if (icon.targetCategory?.type != null) {
                            val categoryType = icon.targetCategory?.type
                            val url = when (categoryType) {
                                Category.Type.WYPOZYCZALNIA -> {
                                    Uri.parse("play://wypozyczalnia")
                                }

                                Category.Type.LIVE -> {
                                    Uri.parse("play://live")
                                }

                                Category.Type.VOD -> {
                                    Uri.parse("play://vod")
                                }

                                Category.Type.HBO -> {
                                    Uri.parse("play://hbo")
                                }

                                else -> {
                                    // Any other category type is logged through AppLogger.a, and
                                    // the null url means no deeplink is opened.
                                    AppLogger.instance.a("Unrecognized targetCategory: $categoryType", null)
                                    null
                                }
                            }
                            url?.let { deeplink -> fragment.openDeeplink(deeplink, icon) }
                        } else {
                            // A missing category type only gets a verbose log with the icon id.
                            AppLogger.instance.v("n7.MainScreenF", "Character targetCategory type not provided. Character Id: ${icon.id}", null)
                        }
                    }

                    else -> AppLogger.instance.a("Unrecognized targetCategory: ${icon.targetCategory}", null)
                }
                Unit
            }

            15 -> {
                val result = p1 as Result<*>
                val item = captured as ExtEpgItem
                @Suppress("UNCHECKED_CAST")
                (owner as ((Any?) -> Any?)?)?.let { onResultListener ->
                    onResultListener(
                        if (result.isSuccess) Result.success(item.id) else Result.failure<Any?>(result.exceptionOrNull()!!)
                    )
                }
                Unit
            }

            16 -> {
                val result = p1 as Result<*>
                @Suppress("UNCHECKED_CAST")
                val onResultListener = owner as (Any?) -> Any?
                val context = result.getOrNull() as SubscriberContext?
                if (context != null) {
                    @Suppress("UNCHECKED_CAST")
                    val productIds = captured as List<Long>?
                    onResultListener(Result.success(context.availableProductIds.intersect(productIds ?: emptyList()).isNotEmpty()))
                } else {
                    // This also covers a successful result whose value is null. There is no
                    // exception in that case, so a generic RuntimeException is sent.
                    onResultListener(Result.failure<Any?>(result.exceptionOrNull() ?: RuntimeException("Unknown exception")))
                }
                Unit
            }

            17 -> {
                val technicalDetails = p1 as Result<*>
                val productDigest = owner as ProductDigest
                @Suppress("UNCHECKED_CAST")
                val onResultListener = captured as (Any?) -> Any?
                val details = technicalDetails.getOrNull() as ProductDetails?
                dispatchResult(
                    if (details == null) {
                        // The failure names the digest's id and type and keeps the fetch error as
                        // its cause. A success holding null also lands here, with a null cause.
                        Result.failure(RuntimeException("Could not fetch product details for id:${productDigest.id} type:${productDigest.getType()}", technicalDetails.exceptionOrNull()))
                    } else {
                        Result.success(details)
                    },
                    onResultListener,
                )
                Unit
            }

            20 -> {
                val pickedAvatar = p1 as AvatarItem?
                val fragment = owner as ProfileAvatarListFragment
                val adapter = captured as AvatarAdapter
                fragment.currentAvatarList.forEach {
                    // A null pick clears every selection. Missing avatar ids compare as 0L, so
                    // with a pick that has no avatar, every list item without an avatar is marked
                    // selected too.
                    it.isSelected = if (pickedAvatar != null) (it.avatar?.id ?: 0L) == (pickedAvatar.avatar?.id ?: 0L) else false
                }
                adapter.submitAvatars(fragment.currentAvatarList)
                // The list is submitted again and the whole adapter is redrawn, because the
                // selection flags change in place on the same item objects.
                adapter.notifyDataSetChanged()
                Unit
            }

            22 -> {
                @Suppress("UNCHECKED_CAST") p1 as List<Promotion>?
                val fragment = owner as SearchFragment
                // The adapter keeps the voucher product ids gathered from the promotions.
                fragment.resultsAdapter.voucherProductIds = VoucherViewModel.collectProductIds(p1)
                Unit
            }

            23 -> {
                val tag = p1 as String
                val viewModel = owner as SearchViewModel
                val fragment = captured as SearchFragment
                AppLogger.instance.d("n7.SearchFragment", "Clicked recent tag: $tag", null)
                // The tag is saved under the active profile's id. If there is no active profile,
                // the default profile id from the fragment's view model is used.
                viewModel.saveRecentTag(viewModel.activeProfile?.id ?: fragment.viewModel.defaultProfileId, tag)
                fragment.setQueryText(tag)
                // The query text is set first, and only then does the search run and the keyboard
                // close.
                fragment.search(tag, false)
                fragment.hideKeyboard()
                Unit
            }

            24 -> {
                val loggedIn = p1 as Boolean?
                val accountTabFragment = owner as AccountTabFragment
                val tabsFragment = captured as TabsFragment
                // Only true opens the account. Both null and false go to the login dialog.
                if (loggedIn == true) {
                    accountTabFragment.openAccount()
                } else {
                    // The login host is searched among the parents of the captured TabsFragment,
                    // not of the account tab.
                    parentFragments(tabsFragment).filterIsInstance<LoginHost>().firstOrNull()?.let { host ->
                        host.showLoginDialog()
                    }
                }
                Unit
            }

            27 -> {
                val fragment = owner as RentalFragment
                val loaderIndicator = captured as LoaderIndicator
                val rentalViewModel = fragment.rentalViewModel
                // p1 is ignored. Rentals, vouchers and products are all reloaded, and the loader
                // is shown after the three requests have been started.
                rentalViewModel.rentals.refresh()
                rentalViewModel.vouchers.reload()
                rentalViewModel.products.refresh()
                loaderIndicator.show()
                Unit
            }

            else -> Unit
        }
    }
}
