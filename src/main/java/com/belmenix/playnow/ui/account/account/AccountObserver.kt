/*
 * Turns each kind of result the account screen receives into updates on the fragment. The handled
 * results are profile settings, packet lists, load errors, candy points, a title, the packet
 * details dialog, channel lists, filters, layouts and profile switching. Most branches copy the
 * value into a field of fragment.tabAdapter or fragment.channelsAdapter, notify fixed adapter
 * positions, then switch fragment.loaderIndicator to content or error. The observer keeps no state
 * beyond the fragment and kind it is built with; all shared state lives on the fragment, its view
 * models and its adapters.
 */
package com.belmenix.playnow.ui.account.account

import android.util.Log
import callback.ResultCallback
import app.catalog.items.UserPacket
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.R
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.api.v2.common.dto.Document
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.model.profile.ProfileEnabledItem
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.MainActivityTask
import com.belmenix.playnow.ui.account.account.packets.PacketDetailsDialogFragment
import com.belmenix.playnow.ui.tv.tv.channels.ChannelItem
import com.belmenix.playnow.ui.tv.tv.channels.SpecialRowItem
import app.talvovex.ContentKindVariant
import app.talvovex.DescribedObject
import org.threeten.bp.format.DateTimeFormatter
import app.storage.AppUtils
import app.text.ContentFormatter
import java.util.Locale

/**
 * Callback whose meaning is picked by kind. Each branch casts value to the type that kind expects
 * and returns Unit, except kind 16, which returns a layout.
 */
class AccountObserver(private val fragment: AccountFragment, private val kind: Int) :
    ResultCallback {

    /**
     * Each cast is unchecked, so a value of the wrong type throws ClassCastException. Kinds 13 and
     * 16 cast to non-null types, so a null value also throws there.
     */
    override fun invoke(value: Any?): Any = when (kind) {

        0 -> {
            // A null item reads as profiles disabled: loadingFlag becomes false and the account
            // row is hidden.
            val profileEnabledItem = value as ProfileEnabledItem?
            fragment.accountViewModel.loadingFlag.setValue(profileEnabledItem?.profilesEnabled == true)
            fragment.tabAdapter.run {
                isAccountVisible = profileEnabledItem?.profilesEnabled == true
                notifyDataSetChanged()
            }

            val subscriber = fragment.accountViewModel.subscriber.value as Subscriber?
            profileEnabledItem?.childAvatarId?.let {
                // The avatar id is written to AppUtils.version, so the value is seen outside this
                // screen too.
                AppUtils.version = it.toLong()
            }

            // The profile is only replaced while loadingState is true; otherwise the adapter keeps
            // its previous profile. If no profile matches activeProfileId, find yields null and
            // the profile is cleared.
            if (fragment.accountViewModel.loadingState.value == true) {
                fragment.tabAdapter.run {
                    profile =
                        subscriber?.profiles?.find { it.id == subscriber.activeProfileId }
                    notifyDataSetChanged()
                }
            }

            // This full rebind runs on every path, including when neither earlier block ran.
            fragment.tabAdapter.notifyDataSetChanged()
            Unit
        }

        1 -> {
            val list = value as List<UserPacket>?

            fragment.tabAdapter.run {
                externalPackets = list
                // The positions passed to notifyItemChanged must match the adapter's row order.
                // External packets use rows 6 and 8, internal packets rows 4 and 8, their errors
                // rows 5 and 7, and candy points row 2.
                notifyItemChanged(6)
                notifyItemChanged(8)
            }
            fragment.loaderIndicator.showContent()
            Unit
        }

        2 -> {
            val list = value as List<UserPacket>?

            fragment.tabAdapter.run {
                internalPackets = list
                notifyItemChanged(4)
                notifyItemChanged(8)
            }
            fragment.loaderIndicator.showContent()
            Unit
        }

        3 -> {
            val exception = value as DataSourceException?
            if (exception?.cause !is NotLoggedInException) {
                fragment.tabAdapter.run {
                    externalError = exception
                    notifyItemChanged(5)
                }
                fragment.loaderIndicator.showContent()
            }
            Unit
        }

        4 -> {
            val exception = value as DataSourceException?
            if (exception?.cause !is NotLoggedInException) {
                fragment.tabAdapter.run {
                    internalError = exception
                    notifyItemChanged(7)
                }
                fragment.loaderIndicator.showContent()
            }
            Unit
        }

        5 -> {
            // Only the first entry of each points type is used, since find stops at the first
            // match. A missing type leaves the matching adapter field unchanged.
            val list = value as List<CandyPointsDto>?
            list?.find { it.pointsType == CandyPointsDto.Type.FOR_USE }?.let { pointsDto ->
                pointsDto.numValue.getOrNull()?.let {
                    fragment.tabAdapter.run {
                        // The name is set only when numValue yields a value, but the description
                        // below is set whenever a FOR_USE entry exists.
                        drabeVoName = it.toString()
                        notifyItemChanged(2)
                    }
                }
                fragment.tabAdapter.run {
                    drabeVoDescription = pointsDto.expirationInDays.toString()
                    notifyItemChanged(2)
                }
            }

            list?.find { it.pointsType == CandyPointsDto.Type.POOL }?.let { pointsDto ->

                fragment.tabAdapter.run {
                    drabeVoPoolPoints = pointsDto.formattedValueLowercase
                    notifyItemChanged(2)
                }
            }

            list?.find { it.pointsType == CandyPointsDto.Type.SUBSCRIPTION }?.let { pointsDto ->

                fragment.tabAdapter.run {
                    drabeVoSubscriptionPoints = pointsDto.formattedValueLowercase
                    notifyItemChanged(2)
                }
            }

            list?.find { it.pointsType == CandyPointsDto.Type.BONUS }?.let { pointsDto ->
                fragment.tabAdapter.run {
                    drabeVoBonusPoints = pointsDto.formattedValueLowercase
                    notifyItemChanged(2)

                }

                pointsDto.expiration?.let {
                    fragment.tabAdapter.run {
                        // The pattern prints the day without padding and the month with two
                        // digits, separated by dots. The date is formatted in the default locale.
                        drabeVoBonusExpiration =
                            DateTimeFormatter.ofPattern("d.MM.yyyy", Locale.getDefault())
                                .format(pointsDto.expiration)
                        notifyItemChanged(2)

                    }
                }

                // packetsExpanded is set without a notify call, so it shows on the next rebind.
                fragment.tabAdapter.packetsExpanded = pointsDto.bonus

            }

            list?.find { it.pointsType == CandyPointsDto.Type.ADDITIONAL_CYCLIC }
                ?.let { pointsDto ->

                    fragment.tabAdapter.run {
                        drabeVoAdditionalCyclicPoints = pointsDto.formattedValueLowercase
                        notifyItemChanged(2)

                    }
                }

            // The disconnecting values are computed but not kept; only the candy row is refreshed.
            list?.find { it.pointsType == CandyPointsDto.Type.ADDITIONAL_CYCLIC_DISCONNECTING }
                ?.let { pointsDto ->

                    fragment.tabAdapter.run {
                        pointsDto.formattedValueLowercase
                        notifyItemChanged(2)

                    }
                    pointsDto.expiration?.let {
                        fragment.tabAdapter.run {
                            DateTimeFormatter.ofPattern("d.MM.yyyy", Locale.getDefault())
                                .format(pointsDto.expiration)
                            notifyItemChanged(2)
                        }
                    }
                }
            Unit
        }

        6 -> {
            val queryTitle = value as String?
            fragment.tabTitle = queryTitle
            Unit
        }

        7 -> {
            val list = value as List<UserPacket>?

            fragment.tabAdapter.promoFlag =
                list?.any {
                    // A null statuses list counts as not in progress. A null packet list leaves
                    // promoFlag null rather than false.
                    val statuses = it.packet.statuses
                    statuses?.run { contains(PacketDigest.Status.IN_PROGRESS_ACTIVATION) || contains(
                                    PacketDigest.Status.IN_PROGRESS_DEACTIVATION) } ?: false
                }
            fragment.tabAdapter.notifyDataSetChanged()
            Unit
        }

        8 -> {
            val packetId = value as Long?
            if (fragment.packetDetailsDialog?.packetId != packetId) {
                fragment.packetDetailsDialog?.dismiss()
                fragment.packetDetailsDialog = packetId?.let {
                    PacketDetailsDialogFragment.newInstance(
                        it,
                        true,
                        fragment.tabAdapter.drabeVoEnabled == true)
                        .apply {
                            // On dismissal, AccountFragmentAction with kind 14 is invoked on the
                            // same fragment.
                            onDismissCallback = { AccountFragmentAction(this@AccountObserver.fragment, 14).invoke() }
                            show(this@AccountObserver.fragment.childFragmentManager, null)
                        }
                }
            }
            Unit
        }

        9 -> {
            val document = value as Document?

            fragment.tabAdapter.run {
                tenantUpcInfo = document?.content
                notifyItemChanged(8)

            }
            Unit
        }

        10 -> {
            val exception = value as DataSourceException?
            if (exception?.cause !is NotLoggedInException) {
                // Here the whole loader switches to an error state rather than a single adapter
                // row. Not-logged-in causes are again ignored.
                fragment.loaderIndicator.showError(exception)
            }
            Unit
        }

        11 -> {
            val channels = value as List<ChannelItem>?
            // Without a subscriber the list starts with the special row; with one it holds only the channels.
            fragment.channelsAdapter.submitList(if (fragment.accountViewModel.subscriber.value == null)
                listOf<ChannelItem>(SpecialRowItem.INSTANCE) + (channels ?: emptyList())
            else
                channels ?: emptyList())
            fragment.loaderIndicator.showContent()
            Unit
        }

        12 -> {
            val filter = value as ObreVo?

            fragment.channelsAdapter.run {
                this.filter = filter
                // The filter is applied with a full rebind first, then the header row at position
                // 0 is refreshed with the new label. A null filter clears the header text.
                notifyDataSetChanged()
                accountHeaderText = filter?.let {
                    // requireContext throws if the fragment is no longer attached.
                    ContentFormatter.categoryFilterLabel(fragment.requireContext(), it)
                }
                notifyItemChanged(0)
            }
            Unit
        }

        13 -> {
            val userPacket = value as UserPacket
            // The packet's id is what gets stored in activeProfileLiveData. Assigning value must
            // happen on the main thread.
            fragment.accountViewModel.activeProfileLiveData.value = userPacket.packet.id
            Unit
        }

        14 -> {
            val throwable = value as Throwable?

            if (fragment.tabAdapter.subscriber == null) {
                // Errors are only shown while no subscriber is loaded, so an already rendered
                // account is not replaced by an error screen.
                fragment.loaderIndicator.showError(throwable)
            }
            Unit
        }

        15 -> {
            (value as List<*>?)?.run {
                // Both flags follow the same emptiness check, and no notify is issued here. A null
                // list leaves both flags unchanged.
                fragment.tabAdapter.isYourContentVisible = isNotEmpty()
                fragment.tabAdapter.isPacketsVisible = isNotEmpty()

            }
            Unit
        }

        16 -> {
            val pageSize = value as Int
            // Only tablets get a page-size dependent layout; any failure falls back to the default.
            var layout: DescribedObject = ContentKindVariant.PRIMARY
            try {
                if (fragment.resources.getBoolean(R.bool.isTablet))
                    // A missing or non-boolean isTablet resource, or a failing lookup, is
                    // swallowed and leaves PRIMARY in place.
                    layout = fragment.pagingConfig.lookup(pageSize)
            } catch (e: Exception) {
            }
            layout
        }

        17 -> {
            // The layout object, possibly null, is handed straight to the fragment.
            fragment.updateLayoutManager(value as DescribedObject?)
            Unit
        }

        else -> {
            // Any other kind, not only one specific number, lands here. Only a value of exactly
            // true acts; null or false do nothing.
            if (value as Boolean? == true) {
                (fragment.parentNavigator as MainActivity?)?.run {
                    profilesFragment.onProfileSelected = MainActivityTask(this, 3)
                    showFragment(profilesFragment)
                    lockPortraitOnPhone()
                }
                if (fragment.playerViewModel.isStarted) {
                    Log.d("n7.AccountF", "Closing PIP After Profile Change")
                    // postValue delivers the request asynchronously, so the player is closed after
                    // this callback returns.
                    fragment.playerViewModel.pendingRequestLiveData.postValue(true)
                }
            }
            Unit
        }
    }

}
