/*
 * Builds dependency objects for a Koin module, with the kind number choosing which body runs. Most
 * bodies take a Koin Scope as input and the definition parameters as data, and return the built
 * object. Many bodies just return one controller from the API objects, or build a component from
 * other scoped definitions. Data-source bodies also register the new source with DataModule before
 * returning it. Kinds 3 and 5 combine two nullable values instead of resolving anything. Casts are
 * unchecked, so an input of the wrong type throws ClassCastException.
 */
package com.belmenix.playnow.dependency

import android.content.Context
import android.util.Log
import apicall.ApiCallAdapter
import app.playnow.callbacks.ControllerBackedCache
import app.points.CandyPointsDataSource
import app.cmg.CmgInitializer
import app.cmg.CmgProxy
import app.concurrency.CmgPrefs
import com.belmenix.playnow.TagLog
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v1.PlayNowApiV1
import com.belmenix.playnow.api.v2.PlayNowApiV2
import com.belmenix.playnow.api.v2.candy.DrabeVoController
import com.belmenix.playnow.api.v2.common.dto.Entity
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.misc.MiscellaneousController
import com.belmenix.playnow.api.v2.misc.request.PageParams
import com.belmenix.playnow.api.v2.promotions.PromotionsController
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.domain.LoginInfo
import com.belmenix.playnow.model.rateapp.RateController
import com.belmenix.playnow.ui.player.PlayerRelatedDataLoader
import com.belmenix.playnow.ui.player.PlayerViewModel
import app.ratestate.ContentRepository
import app.datasource.DataSource
import app.datasource.FillingDataSource
import app.datasource.KeyedDataSource
import executors.ExecutorFactory
import jobs.ScheduledJobRunner
import app.multi.MiscUtils
import app.network2.InternetLostInterceptorImpl
import app.callbacks3.NotificationCallback
import app.profile.FunctionObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import org.threeten.bp.Duration
import app.playback.EntityPlayItemResolver
import app.playback.SubscriberPlayItemResolver
import app.dialog.sheet.RateAppPrefs
import app.rate.RateManager
import retry.RetryPolicy
import app.storage.Storage
import app.datasource2.AvatarsDataSource
import app.datasource2.SubscriberCatalogSource
import app.datasource2.SubscriberRepository
import app.datasource2.VoucherProductsScheduleDataSource
import app.datasource2.VouchersPromotionProductDataSource
import app.threading.CountingThreadFactory
import app.threading.PriorityThreadFactory
import app.rating.RemoteRateThresholds
import work.WorkQueue
import worktasks.UniqueWorkTask
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Each kind must be paired with the definition whose inputs it casts. Kinds 0 to 28 are matched
 * exactly, and every other value, negative ones included, builds the CandyPointsDataSource.
 */
class KoinDefinitions(val kind: Int) : (Any?, Any?) -> Any? {
    override operator fun invoke(input: Any?, data: Any?): Any? {
        return when (kind) {
            0 -> {
                val scope = input as Scope
                scope.get<PlayNowApi>().apiV2
            }
            1 -> {
                val scope = input as Scope
                scope.get<PlayNowApiV1>().document
            }
            2 -> {
                val scope = input as Scope
                // Kinds 2, 4 and 6 to 12 each return one controller property of the PlayNowApiV2
                // resolved from the scope.
                scope.get<PlayNowApiV2>().misc
            }
            3 -> {
                // A LoginInfo is built only when both the token and the subscriber are non-null.
                // For example, a token with a null subscriber gives null.
                val token = input as String?
                val subscriber = data as Subscriber?
                if (token != null) {
                    if (subscriber != null) {
                        LoginInfo(token, subscriber)
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            4 -> {
                val scope = input as Scope
                scope.get<PlayNowApiV2>().products
            }
            5 -> {
                // Yields the token only if loginInfo has a token and the flag is non-null. The
                // Boolean's value, true or false, is never read; only its presence counts.
                val loginInfo = input as LoginInfo?
                val first = data as Boolean?
                if (loginInfo?.token != null) {
                    if (first != null) {
                        loginInfo.token
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            6 -> {
                val scope = input as Scope
                scope.get<PlayNowApiV2>().banners
            }
            7 -> {
                val scope = input as Scope
                scope.get<PlayNowApiV2>().recommendations
            }
            8 -> {
                val scope = input as Scope
                scope.get<PlayNowApiV2>().subscriber
            }
            9 -> {
                val scope = input as Scope
                scope.get<PlayNowApiV2>().contact
            }
            10 -> {
                val scope = input as Scope
                scope.get<PlayNowApiV2>().geolocation
            }
            11 -> {
                val scope = input as Scope
                scope.get<PlayNowApiV2>().player
            }
            12 -> {
                val scope = input as Scope
                scope.get<PlayNowApiV2>().bookmarks
            }
            13 -> {
                // An 8-thread scheduled pool whose threads come from a CountingThreadFactory
                // wrapped in a PriorityThreadFactory. Each call of this kind creates a new pool.
                Executors.newScheduledThreadPool(
                    8,
                    PriorityThreadFactory(CountingThreadFactory("IOExecutor"))
                )
            }
            14 -> {
                // 16 threads, without the priority wrapper used by kind 13.
                Executors.newScheduledThreadPool(16, CountingThreadFactory("CommonExecutor"))
            }
            15 -> {
                ExecutorFactory.asExecutor(ExecutorSupplier(4))
            }
            16 -> {
                val scope = input as Scope
                // RateManager is built here rather than resolved, so each RateController gets its
                // own manager. The time source is looked up by the TimeProvidingLiveData
                // qualifier, with ConstantValueProvider(1) as its parameters.
                val rateManager = RateManager(
                    scope.get<ContentRepository>(),
                    RemoteRateThresholds(),
                    ApiCallAdapter(scope.get<PlayNowApi>()),
                    scope.get(StringQualifier("TimeProvidingLiveData"), ConstantValueProvider(1))
                )
                val context = scope.get<Context>()
                RateController(context, RateAppPrefs(), rateManager)
            }
            17 -> {
                val scope = input as Scope
                val context = scope.get<Context>()
                val api = scope.get<PlayNowApi>()
                val cmg = CmgInitializer
                // Initialization runs first, and the settings below are written after it.
                cmg.initialize(context)
                // Point the messaging client at its backend before it registers.
                CmgPrefs.getPreferences(context)?.edit()
                    ?.putString("CMG.SERVER_URL", "https://cmg.provider.example/cmg/api/mobile/")
                    ?.apply()
                // Each of these writes opens its own editor and is skipped silently when
                // getPreferences returns null.
                CmgPrefs.getPreferences(context)?.edit()
                    ?.putString("CMG.CERT_URL", "https://wap.provider.example/cmg_cert.der")
                    ?.apply()
                CmgPrefs.getPreferences(context)?.edit()
                    ?.putString("CMG.DISCOVER_URL", "https://cmg.provider.example/api/mobile/providerauth/register")
                    ?.apply()
                MiscUtils.loggingEnabled = false
                // If no preferences are set, falls back to the CMG_PREFS shared preferences in
                // private mode (0), so the app id write below has a target.
                if (CmgPrefs.preferences == null) {
                    CmgPrefs.preferences = context.getSharedPreferences("CMG_PREFS", 0)
                }
                val editor = CmgPrefs.preferences?.edit()
                val message = "Setting AppId Override to: " + "YOUR_CMG_APP_ID"
                if (MiscUtils.loggingEnabled) {
                    Log.d("vendor.cmg.PrefsAgent", message)
                }
                // apply stores the value asynchronously and does not report failure.
                editor?.putString("CMG.APP_ID", "YOUR_CMG_APP_ID")
                editor?.apply()
                val statusListener = PlaceholderHolder()
                // The listener is registered and the messaging session is bound to the resolved
                // API before the discovery task is queued.
                CmgProxy.statusListeners.add(statusListener)
                CmgProxy.messagingSession = CmgProxy.MessagingSession(api)
                val workQueue = WorkQueue.getInstance(context)
                // The discovery task runs on the work queue's own task executor, not on the
                // calling thread.
                val discoveryTask = UniqueWorkTask(workQueue, "DISCOVERY_WORK", true)
                workQueue.taskExecutor.execute(discoveryTask)
                cmg.setDiscoveryEnabled(context, false)
                val subscriber = scope.get<PlayNowApi>().subscriber
                // observeForever ties the observer to no lifecycle, and nothing here removes it.
                // Every subscriber change from now on reaches the NotificationCallback built with
                // this context.
                subscriber.observeForever(FunctionObserver(8, NotificationCallback(7, context)))
                // The CmgInitializer object itself is returned. All the side effects above happen
                // again on each call of this kind.
                cmg
            }
            18 -> {
                val scope = input as Scope
                val params = data as ParametersHolder
                // Takes the first definition parameter as the Entity. A missing parameter or one
                // of another type makes the call fail.
                val (entity: Entity) = params
                EntityPlayItemResolver(scope.get<PlayerRelatedDataLoader>(), entity)
            }
            19 -> {
                val scope = input as Scope
                val params = data as ParametersHolder
                // Parameters must be passed in this order: the ExtEpgItem first, then the
                // PlayerViewModel.
                val (item: ExtEpgItem, viewModel: PlayerViewModel) = params
                SubscriberPlayItemResolver(
                    scope.get<DataSource>(StringQualifier("subscriber_context")),
                    item,
                    viewModel
                )
            }
            20 -> {
                InternetLostInterceptorImpl()
            }
            21 -> {
                val scope = input as Scope
                // The stored value under api_config is read and cast to ApiConfig. The retry
                // policy takes its base URL and the count 3. The runner gets a 1000 ms duration
                // and a new single-thread scheduler of its own.
                val apiConfig = scope.get<Storage<*>>(StringQualifier("api_config")).read() as ApiConfig
                val retryPolicy = RetryPolicy(apiConfig.baseUrl.value, 3)
                val duration = Duration.ofMillis(1000L)
                val service = Executors.newSingleThreadScheduledExecutor()
                ScheduledJobRunner(duration, retryPolicy, service)
            }
            22 -> {
                val scope = input as Scope
                val params = data as ParametersHolder
                val (sectionId: Long) = params
                // The keyed source comes from the section_partitioned definition, with the section
                // id handed on inside a LongValueProvider. FillingDataSource then wraps it with
                // PageParams.ALL.
                val keyedSource = scope.get<KeyedDataSource>(
                    StringQualifier("section_partitioned"),
                    LongValueProvider(sectionId, 0)
                )
                val source = FillingDataSource(keyedSource, PageParams.ALL)
                // The source is registered with DataModule.observeLiveData before it is returned,
                // so callers receive it already hooked up. Kinds 23 to 27 and the fallback do the
                // same.
                DataModule.observeLiveData(source)
                source
            }
            23 -> {
                val scope = input as Scope
                val params = data as ParametersHolder
                val (promotionId: Long) = params
                // The promotion id comes from the first definition parameter, as the section id
                // does in kind 22.
                val source = VouchersPromotionProductDataSource(scope.get<PromotionsController>(), promotionId)
                DataModule.observeLiveData(source)
                source
            }
            24 -> {
                val scope = input as Scope
                val params = data as ParametersHolder
                val (voucherId: Long) = params
                // The voucher id is taken the same way, from the first definition parameter.
                val source = VoucherProductsScheduleDataSource(scope.get<SubscriberController>(), voucherId)
                DataModule.observeLiveData(source)
                source
            }
            25 -> {
                val scope = input as Scope
                val source = SubscriberCatalogSource(
                    scope.get<SubscriberController>(),
                    scope.get<PlayNowApi>()
                )
                // Only this source is also passed to observeSubscriber, which is called before
                // observeLiveData.
                DataModule.observeSubscriber(source)
                DataModule.observeLiveData(source)
                source
            }
            26 -> {
                val scope = input as Scope
                // This kind returns a cache rather than a data source, but it is registered the
                // same way.
                val cache = ControllerBackedCache(scope.get<MiscellaneousController>())
                DataModule.observeLiveData(cache)
                cache
            }
            27 -> {
                val scope = input as Scope
                val source = AvatarsDataSource(scope.get<SubscriberController>())
                DataModule.observeLiveData(source)
                source
            }
            28 -> {
                val scope = input as Scope
                // Unlike kinds 22 to 27 and the fallback, the repository is returned without any
                // DataModule registration.
                SubscriberRepository(scope.get<SubscriberController>())
            }
            else -> {
                val scope = input as Scope
                // The fallback for every unmatched kind. It resolves an unqualified Executor and
                // the TagLog from the scope, alongside the DrabeVoController.
                val source = CandyPointsDataSource(
                    scope.get<DrabeVoController>(),
                    scope.get<Executor>(),
                    scope.get<TagLog>()
                )
                DataModule.observeLiveData(source)
                source
            }
        }
    }
}
