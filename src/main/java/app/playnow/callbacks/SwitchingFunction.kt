/*
 * Packs several unrelated three-argument computations into one function object. kind picks the
 * branch, and each branch casts p1 to p3 and captured to the types it expects, so a caller passing
 * other types gets a ClassCastException. The branches merge loading errors, track live seek-bar
 * moves, pick a timeshift start, filter documents, decide EPG eligibility, check button visibility
 * and choose an update state. Any kind other than 2 to 7 falls into the update-state branch.
 */
package app.playnow.callbacks

import android.content.SharedPreferences
import android.view.View
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.v2.common.dto.Document
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.account.account.youraccount.settings.document.DocumentViewModel
import com.belmenix.playnow.ui.account.account.youraccount.settings.document.PlayBillingTypeSwitchMap
import com.belmenix.playnow.ui.player.overlay.description.EpgDescriptionFragment
import com.belmenix.playnow.ui.player.overlay.description.LivePlayerDescriptionFragment
import com.belmenix.playnow.ui.update.UpdateAppState
import com.belmenix.playnow.ui.update.UpdateAppViewModel
import app.datasource2.RoamingInfoDataSource
import mapping.InstantMapper
import app.talvovex.NdcaStore
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import overlay.LiveSeekBarController

class SwitchingFunction(
    val kind: Int,
    val captured: Any?,
) : (Any?, Any?, Any?) -> Any? {
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            2 -> {
                val acc = p1 as DataSourceException?
                val err = p2 as DataSourceException?
                val res = p3 as Result<*>?
                if (res != null && res.isFailure) {
                    // A failed result outranks both incoming errors: even with acc set, a failed
                    // res yields a new exception sourced from captured.
                    val cause = res.exceptionOrNull() ?: RuntimeException("Unknown error")
                    return DataSourceException(captured as RoamingInfoDataSource, cause)
                }
                return acc ?: err
            }

            3 -> {
                // These are non-null casts, so a null duration or fromUser throws here.
                val duration = p2 as Duration
                val fromUser = p3 as Boolean
                val ctrl = captured as LiveSeekBarController
                // Backward user seeks with any known previousLive, or forward user seeks while
                // previousLive is false, move the position and notify onSeekChanged.
                if (fromUser && duration.getSeconds().toInt() < ctrl.lastPosition && ctrl.previousLive != null ||
                    fromUser && duration.getSeconds().toInt() > ctrl.lastPosition && ctrl.previousLive == false
                ) {
                    ctrl.updatePosition(duration, fromUser)
                    ctrl.onSeekChanged?.invoke(duration)
                    ctrl.lastPosition = duration.getSeconds().toInt()
                } else if ((!fromUser || duration.getSeconds().toInt() <= ctrl.lastPosition || ctrl.previousLive != false) &&
                    fromUser && duration.getSeconds().toInt() - 1 > ctrl.lastPosition && ctrl.previousLive == true
                ) {
                    // Because previousLive must be true, this reduces to a user seek more than one
                    // second past lastPosition: with lastPosition 10, 12 s shows the controls
                    // while 11 s does nothing.
                    ctrl.overlay?.let {
                        it.controlsContainer.visibility = View.VISIBLE
                        it.controlsContainer.animate()?.alpha(1f)?.setDuration(it.animationDuration)
                        // The pending showRunnable is removed before reposting, so only one stays
                        // queued, delayed by autoHideDelay.
                        it.playerOverlay.removeCallbacks(it.showRunnable)
                        it.playerOverlay.postDelayed(it.showRunnable, it.autoHideDelay.toMillis())
                    }
                }
                // Only non-user updates always record the position; a user seek that matched
                // neither branch leaves lastPosition unchanged.
                if (!fromUser) {
                    ctrl.lastPosition = duration.getSeconds().toInt()
                }
                return Unit
            }

            4 -> {
                val playItem = p1 as PlayItem?
                val timeshift = p2 as PlayerConfiguration.Timeshift?
                return if (playItem != null && playItem.videoType == Video.Type.LIVE && timeshift != null) {
                    // Only live items get the timeshift start; other video types, or a missing
                    // item or timeshift, yield null.
                    timeshift.startTime
                } else {
                    null
                }
            }

            5 -> {
                val document = p1 as Document?
                val billingDocument = p2 as Document?
                val documents = p3 as List<Document>?
                val filterHost = captured as DocumentViewModel
                val playBillingType = filterHost.playNowApi.subscriber.value?.playBillingType
                // billingDocument is used only when the switch-map entry for the billing type's
                // ordinal is 1; a null billing type maps to -1 and falls back to document.
                val content = when (
                    if (playBillingType == null) -1
                    else PlayBillingTypeSwitchMap.`$SwitchMap$com$n7mobile$playnow$api$v2$subscriber$dto$Subscriber$PlayBillingType`[playBillingType.ordinal]
                ) {
                    1 -> billingDocument?.content
                    else -> document?.content
                }
                // Aliases of the listed documents are quoted with single quotes inside the content
                val allowedAliases = content?.let { html ->
                    Regex("'(.*?)'").findAll(html)
                        .map { it.groupValues[1] }
                        .toList()
                } ?: emptyList<String>()

                // The lazy pattern stops at the next quote, so content "'a' and 'b'" gives aliases
                // a and b. A document is kept only if its alias is listed and its url is non-null,
                // and a null list stays null.
                return if (documents == null) {
                    null
                } else {
                    documents.filter { it.alias in allowedAliases }
                        .filter { it.url != null }
                }
            }

            6 -> {
                val epg = p1 as ExtEpgItem?
                val subscriberContext = p2 as SubscriberContext?
                val ndcaEnabled = p3 as Boolean?
                val epgRefresh = captured as EpgDescriptionFragment
                return when {
                    // A missing item or subscriber context, or an item whose since lies before
                    // now, is never eligible.
                    epg == null || epg.since.compareTo(ZonedDateTime.now()) < 0 || subscriberContext == null -> false
                    // A null ndcaEnabled counts as enabled. Only an explicit false reaches the
                    // flag lookup, which uses the liveId of refreshTrigger's current item rather
                    // than epg, and it yields false when there is no item, no liveId or no true
                    // flag.
                    ndcaEnabled != false -> true
                    else -> (epgRefresh.refreshTrigger.value as ExtEpgItem?)?.liveId?.let { liveId ->
                        epgRefresh.ndcaContextualInfo.findFlag(liveId) == true
                    } ?: false
                }
            }

            7 -> {
                val givePaid = p1 as Boolean?
                val requestRent = p2 as Boolean?
                val playerDesc = captured as LivePlayerDescriptionFragment
                // Either explicit true short-circuits; otherwise the result is whether any of the
                // rent, free or price buttons is visible.
                return if (givePaid == true || requestRent == true) {
                    true
                } else {
                    val buttons = playerDesc.buttons
                    buttons.rentButton.visibility == View.VISIBLE ||
                        buttons.freeButton.visibility == View.VISIBLE ||
                        buttons.priceButton.visibility == View.VISIBLE
                }
            }

            else -> {
                val timedCheck = p1 as ZonedDateTime?
                val fallback = p2 as Long?
                val ndcaVersion = p3 as Long?
                val env = captured as UpdateAppViewModel
                // The stored instant is mapped before comparing. elapsedOk is null when the stored
                // value or timedCheck is missing, and true when the mapped instant lies before
                // timedCheck.
                val savedOffset = env.askDateStorage.getData() as Instant?
                val localMs = savedOffset?.let { InstantMapper.map(it) as Instant? }
                val elapsedOk = timedCheck?.toInstant()?.let { localMs?.isBefore(it) } as Boolean?
                return when {
                    // fallback is checked first, so a fallback of 303003 forces an update whatever
                    // ndcaVersion holds.
                    fallback != null && 303002 < fallback -> UpdateAppState.FORCE_UPDATE
                    ndcaVersion != null && 303002 < ndcaVersion -> {
                        // Only a known false elapsedOk suppresses the prompt, so ndcaVersion
                        // 303005 with a null elapsedOk still gives ASK_UPDATE.
                        if (elapsedOk != null && elapsedOk.not()) UpdateAppState.NO_ACTION
                        else UpdateAppState.ASK_UPDATE
                    }

                    else -> UpdateAppState.NO_ACTION
                }
            }
        }
    }
}
