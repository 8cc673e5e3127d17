package com.belmenix.playnow.ui.common.purchase.packet

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Spinner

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
import com.belmenix.playnow.ui.player.overlay.live.LivePlayerOverlay
import com.belmenix.playnow.ui.player.overlay.live.LiveViewHolder
import com.belmenix.playnow.ui.search.SearchTabFragment
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tenant.TenantDefaultDialogFragment
import com.belmenix.playnow.ui.video.VideoTabFragment
import com.belmenix.playnow.ui.video.rental.RentalAdapter
import com.belmenix.playnow.ui.video.video.hbo_go.HboGoBannerViewHolder
import com.belmenix.playnow.ui.video.video.hbo_go.HboGoViewModel
import com.belmenix.playnow.ui.voucher.VoucherFragment
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import com.belmenix.playnow.utils.bEpg.BEpgAvailabilityResult

import component.registry.IdSetHolder

import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor

import app.livedata.updateValue

import app.multi.MiscUtils

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

import app.productdetails.ProductDetailsViewModel

import ranking.RankedLiveItem

import app.catalog.items.SectionWithRentalStates

import ui.selection.SelectionDialogFragment
import com.belmenix.common.lifecycle.lastValueOrNull

/**
 * Single callback class serving many call sites; [kind] selects the behaviour and [target] is the bound receiver.
 */
class DispatchLambda(
    val kind: Int,
    val target: Any?,
) : (Any?) -> Any? {
    /**
     * Every branch casts arg and target without checking, so pairing a kind with the wrong
     * receiver or argument type throws ClassCastException. Any kind not listed here, including
     * negative ones, falls through to the final category-selection branch.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val result = arg as Result<*>
            target as PacketActivationTenantStartViewModel
            // Only the success flag is kept; a failure's exception is dropped.
            updateValue(target.tenantStart, result.isSuccess)
            Unit
        }
        1 -> {
            val result = arg as Result<*>
            target as ProductPurchaseConfirmationFragment
            target.requireContext().run {
                // Polling is stopped before the result is reported, so it ends on both success and
                // failure.
                stopService(Intent(this, InternetPollingService::class.java))
            }
            AppLogger.d("n7.ProductPurchaseConfirmationF", "Purchase product result is $result", null)
            target.onContinue?.invoke(result)
            // onContinue has already received the result whatever it was. Only an INACTIVE payment
            // swaps the confirmation content for the loading indicator.
            if (result.getOrNull() == Payment.Status.INACTIVE) {
                target.binding!!.loadingIndicatorContent.isVisible = true
                target.binding!!.confirmationContent.isVisible = false
            }
            Unit
        }
        2 -> {
            val document = arg as Document?
            target as ProductPurchaseDetailsFragment
            target.document = document
            Unit
        }
        3 -> {
            val show = arg as Boolean
            target as View
            target.findViewById<View>(R.id.purchase_packet_recycler).isVisible = show
            Unit
        }
        4 -> {
            val liveId = target as RankLiveId
            val items = arg as List<RankedLiveItem>?
            items?.find { it.item.rankLiveId == liveId }?.loaded = true
            items
        }
        5 -> {
            val profile = arg as Subscriber?
            target as MainTabFragment
            target.tabsViewModel.value.updateSelection(profile, target.contentDelegate, Tab.MAIN, null)
            Unit
        }
        6 -> {
            val epgItem = arg as ExtEpgItem?
            target as PastDescriptionFragment
            epgItem?.let { epg ->
                val bEpg = target.epgUtils.livesRepository.lives.value?.firstOrNull { it.liveId == epg.liveId }
                val epgAvailabilityInDays = bEpg?.backwardsEpgAvailabilityInDays
                val titleResId = when {
                    // A null or zero day count means the channel has no backward EPG. This is
                    // checked before the availability checker, which then runs only for channels
                    // that keep past programmes.
                    epgAvailabilityInDays == null || epgAvailabilityInDays == 0 -> {
                        R.string.live_player_epg_past_not_supported
                    }
                    BEpgAvailabilityChecker.get(
                        target.userLives.lives.value?.firstOrNull { it.liveId == epg.epgItem.liveId },
                        epg.epgItem,
                        ZonedDateTime.ofInstant(Instant.now(), ZoneId.systemDefault()).toLocalDate(),
                        target.upcContextualInfo.getAvailabilityChecker().lastValueOrNull() as AvailabilityChecker,
                    ) == BEpgAvailabilityResult.INCORRECT_RANGE -> {
                        R.string.live_player_epg_past_not_subscribed
                    }
                    else -> {
                        R.string.live_player_epg_past_exceeded
                    }
                }

                // The day count is passed as the format argument for every message, including the
                // not-supported one, where it can be null or zero. With no context the text is set
                // to null.
                target.binding!!.description.content.text = target.context?.getString(titleResId, epgAvailabilityInDays)
            }
            Unit
        }
        7 -> {
            val holder = arg as LiveViewHolder
            target as LivePlayerOverlay
            val position = holder.adapterPosition
            val smoothScroller = target.livesScroller
            val livesRecycler = target.livesRecycler
            // The holder reports an invalid position when it is no longer bound. The scroll is
            // then skipped, but the selection and listener below still run.
            if (position == Spinner.INVALID_POSITION) {
                AppLogger.i("n7.LivePlayerOverlay", "Invalid scroll target", null)
            } else {
                smoothScroller.targetPosition = position
                livesRecycler.layoutManager?.startSmoothScroll(smoothScroller)
            }
            target.adapter.selectedLive = holder.live
            target.adapter.notifyDataSetChanged()
            target.channelSelectListener?.invoke(holder.live)
            Unit
        }
        8 -> {
            val profile = arg as ProfileDto?
            val name = target as Editable?
            profile?.name = name.toString()
            // The profile is renamed in place and returned; a null profile stays null.
            profile
        }
        9 -> {
            val profile = arg as Subscriber?
            target as SearchTabFragment
            target.tabsLazy.value.updateSelection(profile, target.contentDelegate, Tab.SEARCH) {
                target.reminders.load()
            }
            Unit
        }
        10 -> {
            val tenantInfo = arg as TenantDefaultItem?
            target as TenantDefaultDialogFragment
            tenantInfo?.let { item ->
                AppLogger.d("n7.TenantDefaultDF", "Packet  for tenant info: $item", null)
                target.binding!!.titleText.text = item.title
                target.binding!!.header.text = item.subtitleCollapsed
                val buttonLink = item.buttonLink
                // The button is shown only for a non-blank link. Otherwise its visibility is left
                // as the layout set it.
                if(!buttonLink.isNullOrBlank()) {
                    target.binding!!.button.isVisible = true
                    target.binding!!.button.text = item.buttonTitle
                    target.binding!!.button.setOnClickListener {
                        target.onButtonClick(item)
                    }
                }
            }
            Unit
        }
        11 -> {
            val profile = arg as Subscriber?
            target as VideoTabFragment
            target.tabsProvider.value.updateSelection(profile, target.contentDelegate, Tab.VIDEO, null)
            Unit
        }
        12 -> {
            val pair = arg as SectionWithRentalStates
            target as RentalAdapter
            target.onSecondaryClick(pair.section)
            Unit
        }
        13 -> {
            val index = arg as Int
            target as HboGoBannerViewHolder
            target.presenter?.let { handler ->
                handler.invoke(target.productSection, index)
            }
            Unit
        }
        14 -> {
            val result = arg as Result<*>
            target as HboGoViewModel
            // Loading is reset on both success and failure; the result itself is not inspected.
            target.loading = false
            Unit
        }
        15 -> {
            val result = arg as Result<*>
            target as VoucherFragment
            val inputMethodManager = target.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(target.view?.windowToken, 0)
            AppLogger.d("n7.VoucherF", result.toString(), null)

            // On success the view model is cleared and the input hidden before the success message
            // is posted. Both messages go through the activity's UI thread.
            if (result.isSuccess) {
                target.viewModel.apply {
                    value.clear()
                    value.hasHiddenInput.value = true
                }
                MiscUtils.runOnActivityUi(target) { target.showVoucherSuccess() }
            } else {
                MiscUtils.runOnActivityUi(target) { target.showVoucherError() }
            }
            Unit
        }
        16 -> {
            val schedule = arg as List<ScheduleItem>?
            target as VoucherViewModel
            // The earliest entry wins, keyed by its EPG start time when present and its own start
            // time otherwise. For example, an item with EPG start 10:00 loses to one without EPG
            // whose own start is 09:00. An empty or null schedule leaves resultState unchanged.
            val productFromVoucher = schedule?.minWithOrNull(
                compareBy<ScheduleItem> { it.epgItem?.startTime ?: it.startTime }
            )

            productFromVoucher?.let { product ->
                target.resultState.value = product
            }
            Unit
        }
        17 -> {
            val index = arg as Int
            val descriptor = target as da.g
            descriptor.f[index] + ": " + descriptor.g_2[index].b()
        }
        18 -> {
            val builder = arg as da.a_2
            val serializer = target as fa.z_2<*>
            builder.b = serializer.c
            Unit
        }
        19 -> {
            val index = arg as Int
            val descriptor = target as fa.d0_2
            descriptor.e[index] + ": " + descriptor.i(index).b()
        }
        20 -> {
            val builder = arg as da.a_2
            val serializer = target as fa.r0_2<*, *, *>
            da.a_2.a(builder, "first", serializer.a.descriptor)
            da.a_2.a(builder, "second", serializer.b.descriptor)
            da.a_2.a(builder, "third", serializer.c.descriptor)
            Unit
        }
        21 -> {
            val time = arg as LocalDateTime
            // Returns true when arg is at or before target, so equal times count.
            time <= target as LocalDateTime
        }
        22 -> {
            val builder = arg as da.a_2
            val serializer = target as PolymorphicSerializer<*>
            da.a_2.a(builder, "type", fa.q0_2.b)
            da.a_2.a(
                builder,
                "value",
                com.bumptech.glide.d_2.h(
                    "kotlinx.serialization.Polymorphic<" + (serializer.a as kotlin.reflect.KClass<*>).simpleName + ">",
                    da.j_2.e,
                    emptyArray<SerialDescriptor>()
                )
            )
            builder.b = serializer.b
            Unit
        }
        23 -> {
            val document = arg as com.belmenix.playnow.api.v2.common.dto.Document?
            target as DocumentsRepository
            val documentsLiveData = target.items
            val error = target.error
            val tag = "n7.CandyBannerDataSource"
            // A null document and a null content are handled alike: items is set to null, an error
            // is posted, and an empty list is returned.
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
                    // Decoding uses a nullable list serializer, so JSON null yields a null result
                    // rather than an empty list.
                    try {
                        // The error is cleared before decoding so that a parse failure replaces it
                        // and a success leaves none behind.
                        error.value = null
                        target.json.decodeFromString(ListSerializer(CandyMenuEntryDto.serializer()).nullable, content)
                    } catch (ex: Exception) {
                        Log.e(tag, "Document parse exception:", ex)
                        error.value = DataSourceException(target, ex)
                        emptyList<CandyMenuEntryDto>()
                    }
                }
            }
        }
        24 -> {
            val id = arg as Int
            val idSetHolder = target as IdSetHolder<*, *>
            idSetHolder.ids.contains(id)
        }
        25 -> {
            val index = arg as Int
            // The index is a position in the array, not a key. For example, position 0 of {5: x}
            // gives "5=x".
            val sparseArray = target as ParcelableSparseArray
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
            // A null map counts as not containing the product.
            resultMap?.containsKey(target.productId) ?: false
        }
        28 -> {
            target as SelectionDialogFragment
            target.itemsAdapter.let {
                // arg may be any item, including null. The whole list is redrawn so the previous
                // selection is cleared.
                it.selectedItem = arg
                it.notifyDataSetChanged()
            }
            Unit
        }
        else -> {
            val categoryHolder = arg as CategoryItemHolder
            target as CategoryListHolder
            target.selectionListener?.invoke(categoryHolder.category)
            Unit
        }
    }
}
