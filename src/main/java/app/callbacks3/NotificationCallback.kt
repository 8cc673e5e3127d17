/*
 * Runs one of several unrelated callbacks, chosen by the integer kind given at construction,
 * against a target object given at the same time. The class is itself a function from Any? to
 * Any?, so one instance can be passed wherever a single-argument lambda is expected. Some branches
 * map the argument to a new value, such as a wrapped exception, a LiveData, a Cast renderer, a
 * payment list, a status map or a Boolean. The rest update views, preferences, repositories or
 * view models on the target and return Unit. No state is kept between calls; each branch works
 * only through its target and argument.
 */
package app.callbacks3

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.cast.framework.media.RemoteMediaClient as TrackSource
import cast.player.ChromeCastRenderer
import com.google.android.gms.cast.framework.CastSession as SessionHandle
import app.binding.InfoSectionBinding
import app.binding.PreferenceBinding
import app.binding.ProgressOverlayBinding
import app.binding.WaitingStateBinding
import app.callbacks2.ValueMapper
import app.catalog.items.WatchedEpisode
import app.drabevo.DrabeVoViewModel
import app.cmg.CmgInitializer
import app.concurrency.CmgPrefs
import app.datasource.DataSource
import app.livedata.filter
import app.livedata.map
import app.livedata.setValueOnMainThread
import app.livedata.toMediator
import app.push.util.PushUtils
import app.playnow.callbacks.FlagRepository
import app.registration.RegistrationTask
import remoteconfig.StringRemoteParam
import app.selection.SelectionRunnable
import app.text.ContentFormatter
import app.tv.ui.RentalBadgeHolder
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.InternetPollingService
import com.belmenix.playnow.NotificationHandlerActivity
import com.belmenix.playnow.api.HttpSession
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.common.dto.BackchannelAuthorizationStatus
import com.belmenix.playnow.api.v2.common.dto.Document
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.Payment
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.cast.CastManager
import com.belmenix.playnow.model.domain.LoginInfo
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.ui.SubscriberContextViewModel
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.uat.UatFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.device.DeviceFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.document.DocumentScreenBinder
import com.belmenix.playnow.ui.account.account.youraccount.settings.payment.PaymentHistoryFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.payment.PaymentHistoryViewModel
import com.belmenix.playnow.ui.account.account.youraccount.settings.report_bug.ReportBugFragment
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import com.belmenix.playnow.ui.agreements.DaiDialogFragment
import com.belmenix.playnow.ui.drabevo.decrease.points.DrabeVoPacketsToDecreaseFragment
import com.belmenix.playnow.ui.drabevo.increase.packets.DrabeVoPointsPacketsFragment
import com.belmenix.playnow.ui.drabevo.tutorial.DrabeVoTutorialFragment
import com.belmenix.playnow.ui.common.details.product.episodevod.EpisodeVodPagerAdapter
import com.belmenix.playnow.ui.common.details.product.productinfo.ProductInfoFragment
import com.belmenix.playnow.ui.common.details.product.productinfo.actors
import com.belmenix.playnow.ui.common.details.product.productinfo.actorsHeader
import com.belmenix.playnow.ui.common.details.product.productinfo.country
import com.belmenix.playnow.ui.common.details.product.productinfo.countryHeader
import com.belmenix.playnow.ui.common.details.product.productinfo.directors
import com.belmenix.playnow.ui.common.details.product.productinfo.directorsHeader
import com.belmenix.playnow.ui.common.details.product.productinfo.genre
import com.belmenix.playnow.ui.common.details.product.productinfo.genreHeader
import com.belmenix.playnow.ui.common.details.product.productinfo.subtitle
import com.belmenix.playnow.ui.common.details.product.productinfo.yearHeader
import com.belmenix.playnow.ui.common.details.product.tvod.TvodViewModel
import com.belmenix.playnow.ui.common.purchase.packet.ActivePacketConfirmationFragment
import com.rd.PageIndicatorView
import player.tracking.PlaybackTracker
import player.tracking.TrackingManager
import kotlin.jvm.internal.Ref

/**
 * Shared callback that runs one of several handlers, selected by [kind], against [target].
 */
public class NotificationCallback(
    val kind: Int,
    val target: Any,
) : (Any?) -> Any? {
    /**
     * Every branch casts arg and target with unchecked `as`, so pairing a kind with the wrong
     * target or argument type throws ClassCastException. Kinds 0 to 28 have their own branch, and
     * any other value, including a negative one, falls into the else branch.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // A null exception gives null. Any other exception gives a new DataSourceException
                // built from the repository target and the original.
                arg as DataSourceException?
                return arg?.let { DataSourceException(target as FavouriteLivesRepository, it) }
            }
            1 -> {
                // The LiveData starts at false and becomes true only when the rendered item's
                // playItem equals the tracker session's playItem under ==. A null arg compares
                // null against the session item.
                val isThisPlaying = MutableLiveData<Boolean>()
                isThisPlaying.setValueOnMainThread(false)
                val playerOfSamePlayItemStartsPlayingData = target as PlaybackTracker
                if ((arg as RenderItem?)?.playItem == playerOfSamePlayItemStartsPlayingData.session.playItem) {
                    isThisPlaying.setValueOnMainThread(true)
                }
                return isThisPlaying
            }
            2 -> {
                // The play-state stream is mapped with ValueMapper(14), turned into a mediator,
                // then filtered with ValueMapper(15). The caller observes the returned LiveData.
                val playerIdle = (target as TrackingManager).playState
                                .map(ValueMapper(14))
                                .toMediator()
                                .filter(ValueMapper(15))
                return playerIdle
            }
            3 -> {
                val result = arg as Result<*>
                val activity = target as NotificationHandlerActivity
                AppLogger.w(
                    "n7.NotificationHandlerA",
                    "Reminder result: $result",
                    null
                )
                val deepLink: Result<Uri> = result.mapCatching { liveId ->
                    Uri.Builder()
                        .scheme("play")
                        .authority("detail")
                        .appendQueryParameter("liveId", (liveId as Number).toLong().toString())
                        .build()
                }
                AppLogger.w(
                    "n7.NotificationHandlerA",
                    "Deep link result: $deepLink",
                    null
                )
                // On failure the main activity is opened and this one finished. The getOrNull()!!
                // in the other path cannot be null, because the Result succeeded and
                // Uri.Builder.build returns a Uri.
                if (deepLink.isFailure) {
                    AppLogger.i(
                        "n7.NotificationHandlerA",
                        "Could not handle reminder",
                        deepLink.exceptionOrNull()
                    )
                    NotificationHandlerActivity.openMainActivity(activity)
                    activity.finish()
                } else {
                    activity.handleDeepLink(deepLink.getOrNull()!!)
                }
                return Unit
            }
            4 -> {
                // Delegates the whole prolong result to HttpSession's own handler and returns
                // whatever it returns.
                return HttpSession.onProlongResult(target as HttpSession, arg as Result<*>)
            }
            5 -> {
                val label = arg as String?
                val omnibusContentsDS = target as StringRemoteParam
                // A null label falls back to the value stored by the remote param. The result
                // lands in a property of ContentFormatter that its other callers read.
                ContentFormatter.omnibusContentsLabel = label ?: omnibusContentsDS.loadStoredValue()
                return Unit
            }
            6 -> {
                val loginInfo = arg as LoginInfo?
                val loginInfoRepository = target as FlagRepository
                // A non-null login is saved, with null as the second argument. A null login clears
                // the repository instead.
                if (loginInfo != null) {
                    loginInfoRepository.saveValue(loginInfo, null)
                    return Unit
                } else {
                    loginInfoRepository.clear()
                    return Unit
                }
            }
            7 -> {
                val msisdn = arg as Subscriber?
                val unit: Unit
                // A null subscriber does nothing and returns Unit.
                if (msisdn != null) {
                    val context = target as Context
                    val registeredMsisdns = CmgPrefs.getRegisteredMsisdns(context)
                    // msisdns is non-null only when some number was registered before and the list
                    // lacks the current one. For example, stored ["A"] with current "B" takes the
                    // unregister path, while stored [] or ["A","B"] registers at once.
                    val msisdns =
                        if (registeredMsisdns.isEmpty() || registeredMsisdns.contains(msisdn.msisdn)) null else registeredMsisdns
                    if (msisdns != null) {
                        AppLogger.d(
                            "n7.cmg",
                            "Previous CMG registration is different than current one, unregistering first.",
                            null
                        )
                        val bundle = Bundle()
                        bundle.putString("ACTION", "com.belmenix.cmg.unregister")
                        PushUtils.scheduleTaskJob(context, bundle)
                        AppLogger.d("n7.cmg", "Scheduling registration in 5s", null)
                        // The RegistrationTask is posted to the main looper 5000 ms after the
                        // unregister job is scheduled. Nothing here waits for that job to finish.
                        Handler(Looper.getMainLooper()).postDelayed(RegistrationTask(context, msisdn), 5000L)
                        unit = Unit
                    } else {
                        AppLogger.d("n7.cmg", "Same or new registration, doing it now.", null)
                        // The number is saved first, and discovery is then disabled for the same
                        // context.
                        CmgPrefs.saveMsisdn(context, msisdn.msisdn)
                        CmgInitializer.setDiscoveryEnabled(context, false)
                        unit = Unit
                    }
                } else {
                    unit = Unit
                }
                return unit
            }
            8 -> {
                val dataSource = target as DataSource
                AppLogger.d("n7.DATA", "Clear $dataSource", null)
                // Clear runs before refresh, so the refresh starts from an emptied source.
                dataSource.clear()
                dataSource.refresh()
                return Unit
            }
            9 -> {
                val result = arg as Pair<*, *>?
                val castManager = target as CastManager
                // A renderer is built only when the pair, its session and its media client are all
                // non-null. Otherwise null is returned. The new renderer's mediaSessionFlag copies
                // isLargeScreen from the cast manager.
                var castRenderer: ChromeCastRenderer? = null
                if (result != null) {
                    val session = result.first as SessionHandle?
                    if (session != null) {
                        val trackSource = result.second as TrackSource?
                        if (trackSource != null) {
                            castRenderer = ChromeCastRenderer(session, trackSource)
                            castRenderer.mediaSessionFlag = castManager.isLargeScreen
                        }
                    }
                }
                return castRenderer
            }
            10 -> {
                val pair = arg as DataSourceException?
                val subscriberContextViewModel = target as SubscriberContextViewModel
                // A null arg has a null cause, which is not a NotLoggedInException. So null is
                // also posted and dismissed reset. Only errors caused by NotLoggedInException are
                // dropped.
                if (pair?.cause !is NotLoggedInException) {
                    subscriberContextViewModel.dismissed = false
                    subscriberContextViewModel.contextLiveData.setValue(pair)
                    return Unit
                } else{
                    return Unit
                }
            }
            11 -> {
                val subscriber = arg as Subscriber?
                val accountTabFragment = target as AccountTabFragment
                // Once a subscriber arrives, the "Backchannel" entry and everything above it are
                // popped. This is skipped when state is already saved, because FragmentManager
                // throws IllegalStateException for pops after onSaveInstanceState.
                if (subscriber != null) {
                    if (accountTabFragment.childFragmentManager.isStateSaved) {
                        AppLogger.i(
                            "n7.AccountTabFragment",
                            "Cannot hide BackchannelLoginFragment after saveinstancestate",
                            null
                        )
                    } else {
                        accountTabFragment.childFragmentManager.popBackStack(
                            "Backchannel",
                            FragmentManager.POP_BACK_STACK_INCLUSIVE
                        )
                    }
                }
                return Unit
            }
            12 -> {
                val success = arg as Result<*>
                val uatFragment = target as UatFragment
                // A failed Result gives null, so the switch ends up unchecked. Only a success
                // value of true checks it.
                val checked = success.getOrNull() as Boolean?
                (uatFragment.binding!!.switchOne as SwitchCompat).setChecked(checked == true)
                return Unit
            }
            13 -> {
                val exception = arg as DataSourceException?
                target as DeviceFragment
                // The possibly-null exception is handed to the loader indicator unchanged.
                target.loaderIndicator.showError(exception)
                return Unit
            }
            14 -> {
                val document = arg as Document
                target as DocumentScreenBinder
                // When the binder has no context, nothing is started. The document url is turned
                // into a string and parsed into a Uri for an ACTION_VIEW intent.
                val context = target.context
                if(context != null){
                    context.startActivity(Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(document.url.toString())))
                }
                return Unit
            }
            15 -> {
                val exception = arg as DataSourceException?
                target as PaymentHistoryFragment
                // Shows the possibly-null exception on the payment history loader indicator, as
                // kind 13 does for devices.
                target.loaderIndicator.showError(exception)
                return Unit
            }
            16 -> {
                val paymentList = arg as MutableList<Payment>?
                val paymentHistoryViewModel = target as PaymentHistoryViewModel
                if (paymentList != null) {
                    // Only ACTIVE payments are re-checked. One stays ACTIVE only if since and till
                    // are both set and openedAt lies within that range, ends included. For
                    // example, since 100, till 200, openedAt 150 stays ACTIVE, while openedAt 250
                    // or a missing till gives INACTIVE.
                    return paymentList.map { payment ->
                        if (payment.status == Payment.Status.ACTIVE) {
                            val newStatus: Payment.Status = if (payment.since != null && payment.till != null && payment.since!! <= paymentHistoryViewModel.openedAt && payment.till!! >= paymentHistoryViewModel.openedAt) {
                                Payment.Status.ACTIVE
                            } else {
                                Payment.Status.INACTIVE
                            }
                            // Changed entries are new copies; other statuses pass through as the
                            // same objects. A null list skips the mapping and is returned as null.
                            payment.copy(status = newStatus)
                        } else payment
                    }
                }
                return paymentList
            }
            17 -> {
                val subscriber = arg as Subscriber?
                val reportBugFragment = target as ReportBugFragment
                // A null subscriber sets null text, which leaves the registered-number view empty.
                val registeredTextView = (reportBugFragment.binding!!.msisdnRow as PreferenceBinding).thirdView as TextView
                registeredTextView.setText(subscriber?.msisdn)
                return Unit
            }
            18 -> {
                val agreements = arg as List<Agreement>?
                val agreementsViewModel = target as AgreementsViewModel
                // Maps agreement id, converted to Int, to its status.
                val statuses = mutableMapOf<Int, Agreement.AgreementStatus>()

                agreements?.forEach { agreement ->
                    val title = agreement.details?.document?.title
                    val status = agreement.status

                    // Only agreements with both a document title and a status are kept. The title
                    // is only checked for presence. With a duplicate id, the later agreement
                    // overwrites the earlier one.
                    if (title != null && status != null) {
                        statuses[agreement.id.toInt()] = status
                    }
                }

                agreementsViewModel.originalStatuses = statuses
                // Originals keep this map, while pending gets the result of copyStatuses.
                // changedLiveData is reset to false so the screen starts with no pending change.
                agreementsViewModel.pendingStatuses = AgreementsViewModel.copyStatuses(statuses)
                agreementsViewModel.changedLiveData.setValue(false)

                return statuses
            }
            19 -> {
                val throwable = arg as Throwable?
                val daiDialogFragment = target as DaiDialogFragment
                // A null throwable does nothing. Otherwise the progress circle is hidden, buttons
                // are re-enabled, the message is logged and the view model's error value is
                // cleared.
                if(throwable != null){
                    (daiDialogFragment.binding!!.progressOverlay as ProgressOverlayBinding).progressCircle.isVisible = false
                    daiDialogFragment.enableBtns()
                    AppLogger.d("n7.DaiDialogFragment", throwable.message.toString(), null)
                    daiDialogFragment.viewModel.errorLiveData.setValue(null)
                    return Unit
                }else{
                    return Unit
                }
            }
            20 -> {
                val packets = arg as List<PacketDigest>?
                val anyPacketInProgress = target as Ref.BooleanRef
                // A null or empty list resets the flag to false.
                if (packets.isNullOrEmpty()) {
                    anyPacketInProgress.element = false
                    return Unit
                }
                // True if any packet's statuses contain IN_PROGRESS_DEACTIVATION. A packet with
                // null statuses counts as false.
                anyPacketInProgress.element = packets.any {
                    it.statuses?.contains(PacketDigest.Status.IN_PROGRESS_DEACTIVATION) == true
                }
                return Unit
            }
            21 -> {
                val deletedPacket = arg as PacketDigest?
                target as DrabeVoPacketsToDecreaseFragment
                // The decrease button is styled disabled while no packet is chosen and enabled
                // once one is.
                if(deletedPacket == null) {
                    ContentFormatter.applyDisabledStyle(target.binding!!.decreasePointsButton)
                    return Unit
                } else{
                    ContentFormatter.applyEnabledStyle(target.binding!!.decreasePointsButton)
                    return Unit
                }
            }
            22 -> {
                val deletedPacket = arg as PacketDigest?
                target as DrabeVoViewModel
                // Stores the packet id, or -1 when the argument is null.
                target.lastRequestTime = deletedPacket?.id ?: -1L
                return Unit
            }
            23 -> {
                val boughtPacket = arg as PacketDigest?
                target as DrabeVoPointsPacketsFragment
                // As in kind 21, the accept button's style follows whether a bought packet is
                // present.
                if(boughtPacket == null){
                    ContentFormatter.applyDisabledStyle(target.binding!!.acceptPacketButton)
                    return Unit
                   }else{
                    ContentFormatter.applyEnabledStyle(target.binding!!.acceptPacketButton)
                    return Unit
                   }
            }
            24 -> {
                val categoryList = arg as List<Any?>?
                target as DrabeVoTutorialFragment
                // Items are set before notifyDataSetChanged so the adapter redraws with the new
                // list. The page indicator count matches the list size, or 0 for null.
                AppLogger.d("n7.DrabeVoTutorialFragment", "Candy shop tutorial: $categoryList and page size: ${categoryList?.size}", null)
                val adapter = target.adapter
                adapter.setItems(categoryList)
                adapter.notifyDataSetChanged()
                (target.binding!!.tabs as PageIndicatorView).setCount(categoryList?.size ?: 0)
                return Unit
            }
            25 -> {
                val selectedEpisode = arg as WatchedEpisode
                val episodeVodPagerAdapter = target as EpisodeVodPagerAdapter
                // When no onEpisodeSelected callback is set, the selection is dropped silently.
                episodeVodPagerAdapter.onEpisodeSelected?.invoke(selectedEpisode)
                return Unit
            }
            26 -> {
                val isRentalSelected = arg as Boolean?
                val descriptionHelper = target as RentalBadgeHolder
                // arg must be non-null. The flag is set at once, and SelectionRunnable is posted
                // to the root view's queue, so it runs later on the UI thread.
                descriptionHelper.selected = isRentalSelected!!
                descriptionHelper.rootView.post(SelectionRunnable(isRentalSelected, descriptionHelper))
                return Unit
            }
            27 -> {
                val productDetails = arg as ProductDetails?
                target as ProductInfoFragment
                // Each section is shown only if its list is non-null and has at least one
                // non-blank entry; all() on an empty list is true, so an empty list hides it. For
                // example, directors ["", " "] hides the section, while ["A"] shows "A". A null
                // list leaves that section's views unchanged.
                if(productDetails?.directors != null){
                    val isEmpty = productDetails.directors!!.all { it.toString().isBlank() }
                    (target.binding!!.directorsHeader as TextView).isVisible = !isEmpty
                    (target.binding!!.directors as TextView).isVisible = !isEmpty
                    (target.binding!!.directors as TextView).text = productDetails.directors?.let { ContentFormatter.joinWithComma(it) }
                } else Unit
                if(productDetails?.actors != null){
                    val isEmpty = productDetails.actors!!.all { it.toString().isBlank() }
                    target.binding!!.actorsHeader.isVisible = !isEmpty
                    target.binding!!.actors.isVisible = !isEmpty
                    target.binding!!.actors.text = productDetails.actors?.let { ContentFormatter.joinWithComma(it) }
                } else Unit
                if(productDetails?.genres != null){
                    // Genres are joined with joinCharLists, while directors, actors and countries
                    // use joinWithComma.
                    val isEmpty = productDetails.genres!!.all { it.toString().isBlank() }
                    (target.binding!!.genreHeader as TextView).isVisible = !isEmpty
                    (target.binding!!.genre as TextView).isVisible = !isEmpty
                    (target.binding!!.genre as TextView).text = productDetails.genres?.let { ContentFormatter.joinCharLists(it) }
                } else Unit
                if(productDetails?.countries != null){
                    val isEmpty = productDetails.countries!!.all { it.toString().isBlank() }
                    (target.binding!!.countryHeader as TextView).isVisible = !isEmpty
                    (target.binding!!.country as TextView).isVisible = !isEmpty
                    (target.binding!!.country as TextView).text = productDetails.countries?.let { ContentFormatter.joinWithComma(it) }
                } else Unit

                // A null year hides both the year header and the subtitle. The subtitle text is
                // then the string form of null, but it is not visible.
                val flag = productDetails?.year == null
                (target.binding!!.yearHeader as TextView).isVisible = !flag
                (target.binding!!.subtitle as TextView).isVisible = !flag
                (target.binding!!.subtitle as TextView).text = productDetails?.year?.value.toString()
                return Unit
            }
            28 -> {
                val ids = arg as Map<Long, *>?
                target as TvodViewModel
                // True only when the map exists and has the product id as a key. The value stored
                // under that key is ignored.
                return ids != null && ids.containsKey(target.productId)
            }
            else -> {
                val result = arg as Result<*>

                target as ActivePacketConfirmationFragment

                // The polling service is stopped before the result is logged and reported.
                val context = target.requireContext()
                context.stopService(Intent(context, InternetPollingService::class.java))

                AppLogger.d("n7.ActivePacketConfirmationFragment", "Activate Packet result is $result", null)
                // onConfirm, when set, receives only whether the Result succeeded.
                target.onConfirm?.invoke(result.isSuccess)

                // A successful WAITING authorization status shows the waiting layout and hides the
                // info section. Every other outcome leaves both views as they were.
                if(result.isSuccess && (result.getOrNull() as BackchannelAuthorizationStatus).status == BackchannelAuthorizationStatus.Status.WAITING){
                    (target.binding!!.pager as WaitingStateBinding).root.isVisible = true

                    (target.binding!!.tabs as InfoSectionBinding).root.isGone = true
                }else Unit
                return Unit
            }
        }
    }
}
