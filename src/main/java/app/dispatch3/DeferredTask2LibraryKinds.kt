/*
 * Evaluates one of several unrelated steps chosen by kind and returns Unit or that step's result.
 * First and second are cast to whatever the kind needs. Some kinds drive screens: tracker
 * teardown, packet activation dialogs, the EPG list with per-item flags and the favourite live
 * edit result. Others build kotlinx-serialization descriptors or a JSON name-to-index map. Any
 * kind not listed falls through to a cast seek.
 */
package app.dispatch3

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.webkit.WebSettings
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.LiveDataHelpers
import app.playnow.callbacks.PlayNowResultCallback
import cast.player.CastStatusCallback
import cast.player.ChromeCastRenderer
import com.bumptech.glide.d_2
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.SubscribersPreCheckedCall
import com.belmenix.playnow.api.TvBoxUtils
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.dependency.ApiDefinitions
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.UiCallbacks
import com.belmenix.playnow.ui.account.account.packets.collection.ProductDigestHolder
import com.belmenix.playnow.ui.drabevo.DrabeVoFragmentType
import com.belmenix.playnow.ui.drabevo.dialogs.DrabeVoMessageDialog
import com.belmenix.playnow.ui.common.details.catalog.vod.FragmentLambdaMapper
import com.belmenix.playnow.ui.common.purchase.packet.ActivatePacketDialogFragment
import com.belmenix.playnow.ui.common.purchase.packet.ActivatePacketDialogFragment2
import com.belmenix.playnow.ui.common.purchase.packet.ActivePacketConfirmationFragment
import com.belmenix.playnow.ui.common.purchase.packet.DispatchLambda
import com.belmenix.playnow.ui.epg.EpgViewModel
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.player.VerticalSeekbarPlayerBaseFragment
import com.belmenix.playnow.ui.player.overlay.VerticalSeekBar
import com.belmenix.playnow.ui.search.SearchResultMapper
import com.belmenix.playnow.ui.tv.tv.ObserverDelegate
import com.belmenix.playnow.ui.tv.tv.favouritelive.edit.FavouriteLiveEditListFragment
import com.belmenix.playnow.utils.bEpg.BEpgAvailabilityResult
import app.documents.PointsRepository
import epgmodel.ContextualEpg
import app.dallavan.LiveWithContextualEpg
import errors.ErrorReporter
import app.callbacks3.FavouriteLiveFragment
import app.text.ContentFormatter
import app.util2.BuiltinSerializers
import app.drabevo.CompositeCallback
import java.util.Locale
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlin.jvm.internal.Ref
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.a_2
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.internal.m_2
import app.livedata.DispatchObserver
import app.livedata.LatestValueObserver
import mediaseek.SeekRequest
import navigation.ActivityRestarter
import okhttp3.j_2
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime
import app.connectivity.ScheduledJobRunner
import serialization.EnumDescriptorBuilder
import serialization.EnumSerializerHolder
import serialkinds.EnumKind
import serialkinds.ObjectKind
import serialkinds.SealedKind
import player.tracking.PlaybackTracker
import player.tracking.TrackingManager
import uiutils.ErrorHandling
import app.multi.MiscUtils

/**
 * kotlinx-serialization internals (enum, object and sealed-class descriptors, JSON element decoding)
 * and screen steps (kinds 4, 5, 8-12, 14 and the cast seek: the members they read
 * exist in no class here) that the shrinker merged into [DeferredTask2]: no file of the built app builds these kinds, and
 * they read library-private members, so this file stays out of the build.
 */
class DeferredTask2LibraryKinds(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Function0<Any?> {

    /**
     * Fixes kind 16 with kotlin.Unit as the serial name in first, the argument order that kind 16
     * reads.
     */
    constructor(enumSerializerHolder: EnumSerializerHolder) : this(16, "kotlin.Unit", enumSerializerHolder)
    override fun invoke(): Any? {
        when (this.kind) {
            4 -> {
                val playbackTracker = first as PlaybackTracker
                // Removes the state observer from the tracked data and drops any pending posts of
                // progressObserver from the manager's handler without running them.
                playbackTracker.trackedData.j(playbackTracker.stateObserver)
                (second as TrackingManager).handler.removeCallbacks(playbackTracker.progressObserver)
                return Unit
            }
            5 -> {
                return SubscribersPreCheckedCall.enqueueAfterInit(
                    first as SubscribersPreCheckedCall,
                    second as j_2,
                )
            }
            8 -> {
                val productDigestHolder = second as ProductDigestHolder
                // A null callback makes this kind a no-op.
                val resultCallback = first as ((ProductDigest) -> Any?)?
                if (resultCallback != null) {
                    resultCallback.invoke(productDigestHolder.product)
                }
                return Unit
            }
            9 -> {
                val activatePacketDialogFragment = first as ActivatePacketDialogFragment
                val activatePacketDialogFragment2 = second as ActivatePacketDialogFragment2
                // isActive == true treats a null state as inactive, so that case takes the
                // activation path.
                if (activatePacketDialogFragment.packetState().isActive == true) {
                    DrabeVoMessageDialog()
                    val title = activatePacketDialogFragment2.getString(2131951747)
                    val message = activatePacketDialogFragment2.getString(2131951746)
                    val messageDialog = DrabeVoMessageDialog()
                    messageDialog.title = title
                    messageDialog.message = message
                    // The message dialog goes on the packet dialog's child fragment manager, so it
                    // sits in that dialog's fragment tree.
                    messageDialog.show(activatePacketDialogFragment.childFragmentManager, null)
                } else {
                    // The actions fire before the dialog is dismissed and before any shop screen
                    // is looked up.
                    activatePacketDialogFragment.packetState().actions.trigger()
                    activatePacketDialogFragment.dialog?.dismiss()
                    // Only the first ancestor that is a UiCallbacks is used. If none is, no
                    // shop screen is opened.
                    val uiCallbacks = MiscUtils.parentChain(activatePacketDialogFragment)
                        .mapNotNull(FragmentLambdaMapper(15))
                        .firstOrNull() as UiCallbacks?
                    if (uiCallbacks != null) {
                        (uiCallbacks as MainActivity).showDrabeVoFragment(DrabeVoFragmentType.INCREASE)
                    }
                }
                return Unit
            }
            10 -> {
                val activePacketConfirmationDialogFragment = first as ActivatePacketDialogFragment
                // Without an active confirmation, a NotLoggedInException goes to the error
                // reporter if there is one. The dialog closes either way.
                if (activePacketConfirmationDialogFragment.activeConfirmation == null) {
                    val errorReporter = activePacketConfirmationDialogFragment.errorReporter()
                    if (errorReporter != null) {
                        errorReporter.report(NotLoggedInException())
                    }
                    activePacketConfirmationDialogFragment.dialog?.dismiss()
                } else {
                    // A null second shows nothing and leaves the dialog open.
                    val fragment = second as ActivePacketConfirmationFragment?
                    if (fragment != null) {
                        activePacketConfirmationDialogFragment.showConfirmation(fragment)
                    }
                }
                return Unit
            }
            11 -> {
                val epgViewModel = first as EpgViewModel
                val target = second as MediatorLiveData<List<LiveWithContextualEpg>>
                // A missing list yields an empty list, which is still set on target.
                val epgs = epgViewModel.livesWithEpg.d() ?: emptyList()
                // now is taken once, so every flag of every item is judged against the same
                // instant.
                val now = ZonedDateTime.now().toInstant()
                val lives = epgs.map { liveWithEpg ->
                    val live = liveWithEpg.live
                    val loaded = liveWithEpg.loaded
                    val contextualEpgs = liveWithEpg.epg.map { epg ->
                        val config = epgViewModel.configSource.data().d()
                        val playerViewModel = epgViewModel.playerViewModel
                        // Start-over needs a loaded config and a live digest whose live id matches
                        // the item's; a missing config or digest gives false.
                        val startOverAvailable = if (config != null) {
                            playerViewModel.liveDigests.d()
                                ?.firstOrNull { it.live.id == epg.liveId }
                                ?.checkStartOverAvailable(config) == true
                        } else {
                            false
                        }
                        val startOverNow = startOverAvailable &&
                            epg.since.toInstant() < now &&
                            epg.till.toInstant() > now
                        val scheduledRecording = playerViewModel.recordings.d()
                            ?.values
                            ?.firstOrNull { it.epgId == epg.id }
                        // Comparisons are strict, so an item starting exactly at now counts as
                        // neither scheduled nor running.
                        val recordingScheduled = scheduledRecording != null && epg.since.toInstant() > now
                        val reminder = playerViewModel.reminders.d()
                            ?.values
                            ?.firstOrNull { it.epgItemId == epg.id }
                        // A reminder counts whatever the item's time.
                        val reminderSet = reminder != null
                        val currentRecording = playerViewModel.recordings.d()
                            ?.values
                            ?.firstOrNull { it.epgId == epg.id }
                        val recordingNow = currentRecording != null &&
                            epg.since.toInstant() < now &&
                            epg.till.toInstant() > now
                        // Catch-up needs AVAILABLE from bEpgAvailability, an item that ended
                        // before now, and subscriber access to past items of its live. A missing
                        // subscriber context gives false.
                        val catchupAvailable =
                            playerViewModel.bEpgAvailability(epg.asExtEpgItem()) == BEpgAvailabilityResult.AVAILABLE &&
                                epg.till.toInstant() < now &&
                                playerViewModel.subscriberContextSource.data().d()
                                    ?.hasAccessToPastEpgItem(epg.asExtEpgItem().liveId) == true
                        val pastRecording = playerViewModel.recordings.d()
                            ?.values
                            ?.firstOrNull { it.epgId == epg.id }
                        val recorded = pastRecording != null && epg.till.toInstant() < now
                        // Example: a recorded item from 10:00 to 11:00. At 10:30 it gets
                        // recordingNow true and recordingScheduled, recorded and catchupAvailable
                        // false. At 11:30 it gets recorded true and may get catchupAvailable.
                        ContextualEpg(
                            epg,
                            catchupAvailable,
                            recordingScheduled,
                            recorded,
                            recordingNow,
                            reminderSet,
                            startOverNow,
                        )
                    }
                    // The live and its loaded flag pass through unchanged; only the EPG list is
                    // replaced by the contextual one.
                    LiveWithContextualEpg(live, contextualEpgs, loaded)
                }
                // setValue must run on the main thread, as LiveData requires.
                target.setValue(lives)
                return Unit
            }
            12 -> {
                return ActivityRestarter.restartWith(first as ExtEpgItem, second as PlayerViewModel)
            }
            14 -> {
                val fragment2 = second as FavouriteLiveEditListFragment
                val result = first as Result<*>
                // On failure the loader shows content again and edit mode ends. The error goes
                // only to the nearest ErrorReporter ancestor; with none, it is dropped.
                if (result.isFailure) {
                    fragment2.loadingController?.showContent()
                    fragment2.editMode = false
                    val errorReporter = MiscUtils.parentChain(fragment2)
                        .firstOrNull { it is ErrorReporter } as ErrorReporter?
                    if (errorReporter != null) {
                        ErrorHandling.reportFailure(result, errorReporter)
                    }
                    return Unit
                }
                fragment2.loadingController?.showContent()
                fragment2.viewModel.refresh()
                fragment2.applyFilter()
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(fragment2.requireContext(), 2131951879, 1).show()
                // binding!! throws when the fragment's binding is already null.
                ContentFormatter.applyDisabledStyle(fragment2.binding!!.confirmButton)
                // With no digests left, a FavouriteLiveFragment parent swaps its child content for
                // its create-list fragment; without such a parent nothing changes.
                if (fragment2.allDigests.isEmpty()) {
                    val listFragment = MiscUtils.parentChain(fragment2)
                        .mapNotNull(SearchResultMapper(27))
                        .firstOrNull() as FavouriteLiveFragment?
                    if (listFragment != null) {
                        val createListFragment = listFragment.createListFragment
                        val childFragmentManager = listFragment.childFragmentManager
                        BuiltinSerializers.replaceFragment(childFragmentManager, createListFragment, 2131362359)
                    }
                }
                return Unit
            }
            15 -> {
                val enumSerializerHolder = first as EnumSerializerHolder
                val serialName = second as String
                val values = enumSerializerHolder.values as Array<Enum<*>>
                // Example: values [A, B] give a descriptor with A at index 0 and B at index 1,
                // matching their positions in values.
                val descriptor = EnumDescriptorBuilder(serialName, values.size)
                for (value in values) {
                    // false marks each element as not optional.
                    descriptor.addElement(value.name, false)
                }
                return descriptor
            }
            16 -> {
                val serialName = first as String
                val enumSerializerHolder = second as EnumSerializerHolder
                // The object descriptor gets no type parameters, and its element setup is left to
                // the DispatchLambda passed as the builder.
                return d_2.g(
                    serialName,
                    ObjectKind.instance,
                    emptyArray<SerialDescriptor>(),
                    DispatchLambda(18, enumSerializerHolder),
                )
            }
            18 -> {
                val fqName = first as String
                val serializer = second as SealedClassSerializer<*>
                // Same shape as kind 16, but with the sealed kind and a_2(serializer, 0) as the
                // builder.
                return d_2.g(fqName, SealedKind.instance, emptyArray<SerialDescriptor>(), a_2(serializer, 0))
            }
            19 -> {
                val descriptor = first as SerialDescriptor
                val json = second as Json
                val linkedHashMap = LinkedHashMap<String, Int>()
                // Enum names are matched case-insensitively by registering lowercase keys
                val lowercase = json.configuration.caseInsensitiveEnums && descriptor.c() == EnumKind.instance
                m_2.p(json, descriptor)
                val elementsCount = descriptor.d()
                for (index in 0 until elementsCount) {
                    // Alternative names come only from a single JsonNames annotation; an element
                    // with none or with several adds no alternative names.
                    val jsonNames = descriptor.h(index)
                        .filterIsInstance<JsonNames>()
                        .singleOrNull()
                    if (jsonNames != null) {
                        val names = jsonNames.names
                        if (names != null) {
                            for (name in names) {
                                val key = if (lowercase) name.lowercase(Locale.ROOT) else name
                                m_2.g(linkedHashMap, descriptor, key, index)
                            }
                        }
                    }
                    // The element's own name is added only in case-insensitive mode. Example:
                    // element Red at index 0 with JsonNames("crimson") gives {crimson: 0, red: 0}
                    // when case-insensitive and {crimson: 0} otherwise.
                    val elementName = if (lowercase) {
                        descriptor.e(index).lowercase(Locale.ROOT)
                    } else {
                        null
                    }
                    if (elementName != null) {
                        m_2.g(linkedHashMap, descriptor, elementName, index)
                    }
                }
                // An empty result returns emptyMap() instead of the empty LinkedHashMap.
                return if (linkedHashMap.isEmpty()) emptyMap<String, Int>() else linkedHashMap
            }
            else -> {
                // Every kind not matched above lands here, so first must be a ChromeCastRenderer
                // and second a Duration.
                val chromeCastRenderer = first as ChromeCastRenderer
                val duration = second as Duration
                val remoteMediaClient = chromeCastRenderer.mediaClient
                // Without a media client the seek is skipped silently. Otherwise the position goes
                // out in milliseconds, for example 90 seconds as 90000, and the result goes to
                // CastStatusCallback(renderer, 2).
                if (remoteMediaClient != null) {
                    val position = duration.toMillis()
                    remoteMediaClient.seek(SeekRequest(position))
                        .setResultCallback(CastStatusCallback(chromeCastRenderer, 2))
                }
                return Unit
            }
        }
        return Unit
    }
}
