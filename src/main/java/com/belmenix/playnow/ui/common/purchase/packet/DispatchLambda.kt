/*
 * Routes many unrelated callbacks through one function object: the `kind` passed at construction
 * picks a branch of `invoke`, and `target` is the receiver that branch casts to and acts on. Each
 * branch casts `arg` and `target` to the types it expects, so a `kind` paired with the wrong
 * target or argument fails with a ClassCastException when it is invoked. UI branches update views,
 * adapters, LiveData or listeners and return Unit. Other branches return a computed value: a
 * Boolean, a formatted String, a copied profile or a decoded list. The serialization branches fill
 * a ClassSerialDescriptorBuilder.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package com.belmenix.playnow.ui.common.purchase.packet

import android.content.Context
import android.content.Intent
import app.obrevo.ClickDispatcher
import android.text.Editable
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Spinner
import android.widget.TextView

import androidx.core.view.isVisible

import app.talvovex.AvailabilityChecker
import app.documents.DocumentsRepository
import bepg.BEpgAvailabilityChecker
import app.category.CategoryItemHolder
import app.category.CategoryListHolder

import com.belmenix.common.android.util.ParcelableSparseArray
import com.belmenix.common.android.util.ParcelableSparseIntArray
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.InternetPollingService
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v1.document.dto.Document
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.interfaces.ILiveDigest
import com.belmenix.playnow.api.v2.common.dto.Payment
import com.belmenix.playnow.api.v2.common.dto.ScheduleItem
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.candy.CandyMenuEntryDto
import com.belmenix.playnow.model.tenant.TenantDefaultItem
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseConfirmationFragment
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseDetailsFragment
import com.belmenix.playnow.ui.main.MainTabFragment
import com.belmenix.playnow.ui.player.overlay.description.PastDescriptionFragment
import com.belmenix.playnow.ui.player.overlay.live.LivePlayerOverlayController as LivePlayerOverlay
import com.belmenix.playnow.ui.player.overlay.live.LiveChannelViewHolder as LiveViewHolder
import com.belmenix.playnow.ui.search.SearchTabFragment
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tenant.TenantDefaultDialogFragment
import com.belmenix.playnow.ui.video.VideoTabFragment
import com.belmenix.playnow.ui.video.rental.RentalAdapter
import com.belmenix.playnow.ui.video.video.hbo_go.HboGoBannerViewHolder
import com.belmenix.playnow.ui.video.video.hbo_go.HboGoViewModel
import com.belmenix.playnow.ui.voucher.VoucherFragment
import com.belmenix.playnow.ui.voucher.VoucherFragmentCallback
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import com.belmenix.playnow.utils.bEpg.BEpgAvailabilityResult

import component.registry.IdSetHolder

import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

import app.livedata.updateValue
import app.livedata.setValueOnMainThread

import app.multi.MiscUtils

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

import app.productdetails.ProductDetailsViewModel

import app.dallavan.LiveWithEpg as RankedLiveItem

import app.catalog.items.SectionWithRentalStates

import ui.selection.SelectionDialogFragment
import com.belmenix.common.lifecycle.lastValueOrNull

/**
 * Single callback class serving many call sites; [kind] selects the behaviour and [target] is the bound receiver.
 */
class DispatchLambda(
    val kind: Int,
    val target: Any?,
) : (Any?) -> Any?, functions.ResultCallback {
    /**
     * The `when` is matched once per call, and `kind` never changes after construction. Any value
     * outside 0..28, including negatives, falls through to the category-selection branch at the
     * end.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val result = arg as Result<*>
            target as PacketActivationTenantStartViewModel
            // Only the success flag reaches the LiveData; the failure exception is not forwarded.
            target.tenantStartResult.setValueOnMainThread(result.isSuccess)
            Unit
        }
        1 -> {
            val result = arg as Result<*>
            target as ProductPurchaseConfirmationFragment
            // requireContext throws if the fragment is not attached. The polling service is
            // stopped before the listener runs.
            target.requireContext().run {
                stopService(Intent(this, InternetPollingService::class.java))
            }
            AppLogger.d("n7.ProductPurchaseConfirmationF", "Purchase product result is $result", null)
            target.listener?.invoke(result)
            // The listener has already received the result whatever it was. Only an INACTIVE payment
            // swaps the confirmation content for the loading indicator.
            if (result.getOrNull() == Payment.Status.INACTIVE) {
                // Both `binding!!` calls require the fragment's view binding to still be set when
                // the result arrives.
                target.binding!!.loadingIndicatorContent.isVisible = true
                target.binding!!.confirmationContent.isVisible = false
            }
            Unit
        }
        2 -> {
            val document = arg as Document?
            target as ProductPurchaseDetailsFragment
            // A null document is stored as is.
            target.document = document
            Unit
        }
        3 -> {
            val show = arg as Boolean
            target as View
            // With isVisible, false hides the recycler as GONE, so it takes no layout space.
            target.findViewById<View>(R.id.purchase_packet_recycler).isVisible = show
            Unit
        }
        4 -> {
            val liveId = target as RankLiveId
            val items = arg as List<RankedLiveItem>?
            items?.find { it.live.rankLiveId == liveId }?.loaded = true
            items
        }
        5 -> {
            val profile = arg as Subscriber?
            target as MainTabFragment
            // Re-selects the MAIN tab content for the new profile, which may be null, with no
            // completion callback.
            target.tabsViewModel.updateSelection(profile, target.contentDelegate, Tab.MAIN, null)
            Unit
        }
        6 -> {
            val epgItem = arg as ExtEpgItem?
            target as PastDescriptionFragment
            epgItem?.let { epg ->
                val bEpg = (target.userLives.data.value as? List<*>)?.filterIsInstance<ILiveDigest>()?.firstOrNull { it.liveId == epg.liveId }
                val epgAvailabilityInDays = bEpg?.backwardsEpgAvailabilityInDays
                // Example: with 7 days of backward EPG and a checker result other than
                // INCORRECT_RANGE, the "exceeded" text is used and formatted with 7. With null or
                // 0 days the checker is never called.
                val titleResId = when {
                    epgAvailabilityInDays == null || epgAvailabilityInDays == 0 -> {
                        R.string.live_player_epg_past_not_supported
                    }
                    // The checker gets today's date in the device's default zone and the current
                    // contextual info, which may be null.
                    BEpgAvailabilityChecker.get(
                        bEpg,
                        epg.epgItem,
                        ZonedDateTime.ofInstant(Instant.now(), ZoneId.systemDefault()).toLocalDate(),
                        target.upcContextualInfo.data.value as AvailabilityChecker?,
                    ) == BEpgAvailabilityResult.INCORRECT_RANGE -> {
                        R.string.live_player_epg_past_not_subscribed
                    }
                    else -> {
                        R.string.live_player_epg_past_exceeded
                    }
                }

                // The day count is passed as a format argument even when it is null. If the
                // fragment has no view or context, nothing is set.
                target.view?.findViewById<TextView>(R.id.description)?.text = target.context?.getString(titleResId, epgAvailabilityInDays)
            }
            Unit
        }
        7 -> {
            val holder = arg as LiveViewHolder
            target as LivePlayerOverlay
            // A holder with no adapter position reports -1, the same value as
            // Spinner.INVALID_POSITION, so the scroll is skipped and only logged.
            val position = holder.adapterPosition
            val smoothScroller = target.livesScroller
            val livesRecycler = target.livesRecycler
            if (position == Spinner.INVALID_POSITION) {
                AppLogger.i("n7.LivePlayerOverlay", "Invalid scroll target", null)
            } else {
                smoothScroller.targetPosition = position
                livesRecycler.layoutManager?.startSmoothScroll(smoothScroller)
            }
            // Selection, the full rebind and the listener call still happen when the scroll was
            // skipped.
            target.livesAdapter.selectedLive = holder.boundLive
            target.livesAdapter.notifyDataSetChanged()
            target.channelSelectListener?.invoke(holder.boundLive)
            Unit
        }
        8 -> {
            // The Editable passed as `target` supplies the new name.
            val profile = arg as ProfileDto?
            val name = target as Editable?
            // The profile is renamed (a copy) and returned; a null profile stays null.
            profile?.copy(name = name.toString())
        }
        9 -> {
            val profile = arg as Subscriber?
            target as SearchTabFragment
            // Reading tabsLazy.value creates the lazy instance on first use. The trailing lambda
            // refreshes every search result row after the SEARCH tab updates.
            target.tabsLazy.value.updateSelection(profile, target.contentDelegate, Tab.SEARCH) {
                target.searchFragment.resultsAdapter.notifyDataSetChanged()
            }
            Unit
        }
        10 -> {
            val tenantInfo = arg as TenantDefaultItem?
            target as TenantDefaultDialogFragment
            tenantInfo?.let { item ->
                AppLogger.d("n7.TenantDefaultDF", "Packet  for tenant info: $item", null)
                (target.binding!!.titleText as TextView).text = item.title
                (target.binding!!.footerText as TextView).text = item.description
                // The action button is shown and wired only for a non-blank link. Otherwise the
                // list view's visibility and text are not touched.
                val buttonLink = item.buttonLink
                if(!buttonLink.isNullOrBlank()) {
                    target.binding!!.list.isVisible = true
                    (target.binding!!.list as TextView).text = item.buttonTitle
                    // Clicks go to ClickDispatcher with kind 25, bound to this fragment and this
                    // item.
                    target.binding!!.list.setOnClickListener(ClickDispatcher(25, target, item))
                }
            }
            Unit
        }
        11 -> {
            val profile = arg as Subscriber?
            target as VideoTabFragment
            // Same selection update as the MAIN branch, here for the VIDEO tab with the fragment's
            // navigationDelegate.
            target.tabsProvider.updateSelection(profile, target.navigationDelegate, Tab.VIDEO, null)
            Unit
        }
        12 -> {
            val pair = arg as SectionWithRentalStates
            target as RentalAdapter
            // Only the first product of the section is passed to the secondary-click handler. An
            // empty section or a null handler does nothing.
            pair.products.firstOrNull()?.let { target.onSecondaryClick?.invoke(it) }
            Unit
        }
        13 -> {
            val index = arg as Int
            target as HboGoBannerViewHolder
            // The handler receives the holder's section together with the clicked index.
            target.definitionFunction?.let { handler ->
                handler.invoke(target.section, index)
            }
            Unit
        }
        14 -> {
            val result = arg as Result<*>
            target as HboGoViewModel
            // The loading flag is cleared on both success and failure. The result itself is not
            // read.
            target.loading = false
            Unit
        }
        15 -> {
            val result = arg as Result<*>
            target as VoucherFragment
            // The keyboard is hidden before the outcome is logged and reported.
            val inputMethodManager = target.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(target.view?.windowToken, 0)
            AppLogger.d("n7.VoucherF", result.toString(), null)

            // On success the view model is cleared before the success message
            // is posted. Both messages go through the activity's UI thread. Both messages go through the activity's UI thread.
            if (result.isSuccess) {
                // Clearing the view model comes before the success callback is queued on the UI
                // thread.
                target.viewModel.clear()
                // VoucherFragmentCallback with 0 handles success, and with 1 (below) handles
                // failure.
                MiscUtils.runOnActivityUi(target) { VoucherFragmentCallback(target, 0)() }
            } else {
                MiscUtils.runOnActivityUi(target) { VoucherFragmentCallback(target, 1)() }
            }
            Unit
        }
        16 -> {
            val schedule = arg as List<ScheduleItem>?
            target as VoucherViewModel
            // The earliest entry wins, keyed by its start (since).
            // The schedule items carry no EPG entry of their own.
            // An empty or null schedule leaves resultState unchanged.
            val productFromVoucher = schedule?.minWithOrNull(
                compareBy<ScheduleItem> { it.since }
            )

            // A non-empty schedule writes the item with the smallest `since`. With equal starts,
            // minWithOrNull keeps the first one met.
            productFromVoucher?.let { product ->
                target.resultState.value = product
            }
            Unit
        }
        17 -> {
            val index = arg as Int
            val descriptor = target as SerialDescriptor
            // Formats one element as "name: serialName", e.g. an element "first" with an Int
            // descriptor gives "first: kotlin.Int".
            descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
        }
        18 -> {
            val builder = arg as ClassSerialDescriptorBuilder
            val serializer = target as KSerializer<*>
            // The built descriptor takes over the wrapped serializer's descriptor annotations
            // unchanged.
            builder.annotations = serializer.descriptor.annotations
            Unit
        }
        19 -> {
            val index = arg as Int
            val descriptor = target as SerialDescriptor
            // Same "name: serialName" format as kind 17, for the element at `index`.
            descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
        }
        20 -> {
            val builder = arg as ClassSerialDescriptorBuilder
            val serializers = target as Array<KSerializer<*>>
            // Element order fixes the indices: first is 0, second is 1, third is 2. The array
            // needs at least three serializers.
            builder.element("first", serializers[0].descriptor)
            builder.element("second", serializers[1].descriptor)
            builder.element("third", serializers[2].descriptor)
            Unit
        }
        21 -> {
            val time = arg as LocalDateTime
            // Returns true when `arg` is not later than `target`, so equal times count as true:
            // 10:00 against 10:00 gives true.
            time <= target as LocalDateTime
        }
        22 -> {
            val builder = arg as ClassSerialDescriptorBuilder
            val serializer = target as PolymorphicSerializer<*>
            // The descriptor has two elements: the type name as a String, then a contextual
            // "value" whose name embeds the base class. A base class Foo gives
            // "kotlinx.serialization.Polymorphic<Foo>".
            builder.element("type", String.serializer().descriptor)
            builder.element(
                "value",
                buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">",
                    SerialKind.CONTEXTUAL,
                    *emptyArray<SerialDescriptor>()
                )
            )
            // The annotations are read from the base class's Java annotations, not from any serial
            // descriptor.
            builder.annotations = serializer.baseClass.java.annotations.toList()
            Unit
        }
        23 -> {
            val document = arg as com.belmenix.playnow.api.v2.common.dto.Document?
            target as DocumentsRepository
            val documentsLiveData = target.items
            val error = target.error
            val tag = "n7.CandyBannerDataSource"
            // A null document and null content take the same path: an error is set, items is
            // cleared to null, and an empty list is returned.
            if (document == null) {
                Log.e(tag, "Cannot parse null document")
                error.value = DataSourceException(target, IllegalStateException("Document is null"))
                documentsLiveData.value = null
                emptyList<CandyMenuEntryDto>()
            } else {
                val content = document.content
                if (content == null) {
                    Log.e(tag, "Document content is null")
                    error.value = DataSourceException(target, IllegalStateException("Document content is null"))
                    documentsLiveData.value = null
                    emptyList<CandyMenuEntryDto>()
                } else {
                    try {
                        // The error is cleared before decoding, so a successful parse leaves no
                        // stale error. A parse failure sets it again.
                        error.value = null
                        // The serializer is nullable, so content that decodes to JSON null returns
                        // null instead of a list. This branch returns the decoded value and does
                        // not write it to items.
                        target.json.decodeFromString(ListSerializer(CandyMenuEntryDto.serializer()).nullable, content)
                    } catch (ex: Exception) {
                        Log.e(tag, "Document parse exception:", ex)
                        error.value = DataSourceException(target, ex)
                        // A parse failure returns an empty list but, unlike the null cases, leaves
                        // items as it was.
                        emptyList<CandyMenuEntryDto>()
                    }
                }
            }
        }
        24 -> {
            val id = arg as Int
            val idSetHolder = target as IdSetHolder
            // Returns whether the id is in the holder's set.
            idSetHolder.ids.contains(id)
        }
        25 -> {
            val index = arg as Int
            val sparseArray = target as ParcelableSparseArray<*>
            "${sparseArray.keyAt(index)}" + "=" + sparseArray.valueAt(index)
        }
        26 -> {
            val index = arg as Int
            val sparseIntArray = target as ParcelableSparseIntArray
            "${sparseIntArray.keyAt(index)}" + "=" + sparseIntArray.valueAt(index)
        }
        27 -> {
            val resultMap = arg as Map<Long, *>?
            target as ProductDetailsViewModel
            // True only when the map exists and has this product's id as a key. A null map gives
            // false.
            resultMap?.containsKey(target.productId) ?: false
        }
        28 -> {
            target as SelectionDialogFragment<*>
            target.itemsAdapter.let {
                // `arg` becomes the selection as passed, null included, and every row is then
                // rebound.
                it.selectedItem = arg
                it.notifyDataSetChanged()
            }
            Unit
        }
        else -> {
            val categoryHolder = arg as CategoryItemHolder
            target as CategoryListHolder
            // A holder with no category, or a null listener, does nothing.
            categoryHolder.category?.let { target.selectionListener?.invoke(it) }
            Unit
        }
    }
}
