package com.belmenix.playnow.dependency

import app.datasource.ClearableDataSource
import app.datasource.DataSource
import app.datasource.KeyedDataSource
import app.datasource2.EpgFilterFunction
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.VodSerial
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import errors.ErrorReporter
import org.koin.java.KoinJavaComponent
import retrofit2.Call

private fun playNowApi(): PlayNowApi = KoinJavaComponent.get(PlayNowApi::class.java)

/**
 * The product sections of one [label]. With [forSubscriber] the request names the packet families
 * and price strategies of the subscriber's context, so the sections hold what the user may watch.
 */
open class LabelSectionsDataSource(
    private val api: PlayNowApi,
    private val label: Section.Label,
    reporter: ErrorReporter?,
    private val forSubscriber: Boolean = false,
) : ApiCallDataSource(reporter) {
    override fun createCall(): Call<*> {
        val context = if (forSubscriber) api.subscriberContext.value else null
        return api.apiV2.products.getSections(
            label.name,
            packetFamilies = context?.packetFamilies,
            priceStrategyIds = context?.priceStrategyIds,
        )
    }
}

/** The sections of the main screen. */
class MainProductSectionsDataSource(api: PlayNowApi, reporter: ErrorReporter) :
    LabelSectionsDataSource(api, Section.Label.MAIN, reporter)

/** The sections of the movie screen. */
class MovieProductSectionsPagedDataSource :
    LabelSectionsDataSource(playNowApi(), Section.Label.MOVIE, GlobalErrorHandler.platformReporter)

/** The main and movie sections followed by the TVOD sections, loaded together. */
class VodPartialDataSource(
    mainSections: ClearableDataSource,
    movieSections: ClearableDataSource,
    api: PlayNowApi,
    reporter: ErrorReporter,
) : CombinedDataSource(
    listOf(mainSections, movieSections, LabelSectionsDataSource(api, Section.Label.TVOD, reporter)),
    ::concatLists,
)

/** The sections of the main screen for the current subscriber; the screens' subscriber observers load them again. */
class UserMainProductSectionsDataSource(api: PlayNowApi, subscriber: DataSource) : CombinedDataSource(
    // Not [subscriber]: refreshing it re-emits the subscriber, whose observers (the video screen's) refresh these sections again, without end.
    listOf(LabelSectionsDataSource(api, Section.Label.MAIN, GlobalErrorHandler.platformReporter, true)),
    { it[0] },
)

/** The movie sections for the current subscriber, loaded with the subscriber's main sections. */
class UserMovieProductSectionsPartitionPagedDataSource(userMainSections: ClearableDataSource, reporter: ErrorReporter) :
    CombinedDataSource(
        listOf(userMainSections, LabelSectionsDataSource(playNowApi(), Section.Label.MOVIE, reporter, true)),
        { it[1] },
    )

/** The subscriber's main and movie sections followed by the TVOD sections for the subscriber. */
class VodUserPartialDataSource(
    userMainSections: ClearableDataSource,
    userMovieSections: ClearableDataSource,
    apiInfo: DataSource,
    reporter: ErrorReporter,
) : CombinedDataSource(
    listOf(
        userMainSections,
        userMovieSections,
        LabelSectionsDataSource(playNowApi(), Section.Label.TVOD, reporter, true),
        apiInfo,
    ),
    { concatLists(it.take(3)) },
)

/** The TVOD sections. */
class TvodPartialDataSource(api: PlayNowApi, reporter: ErrorReporter) :
    LabelSectionsDataSource(api, Section.Label.TVOD, reporter)

/** The PlayKino sections, loaded with the TVOD sections. */
class PlayKinoDataSource(tvodPartial: ClearableDataSource, reporter: ErrorReporter) : CombinedDataSource(
    listOf(tvodPartial, LabelSectionsDataSource(playNowApi(), Section.Label.PLAY_KINO, reporter)),
    { it[1] },
)

/** One section, by its id. */
class SectionDataSource(private val api: PlayNowApi, private val sectionId: Long, reporter: ErrorReporter) :
    ApiCallDataSource(reporter) {
    override fun createCall(): Call<*> = api.apiV2.products.getSection(sectionId)
}

/** One packet's details, by its id. */
class PacketDataSource(private val api: PlayNowApi, private val packetId: Long, reporter: ErrorReporter) :
    ApiCallDataSource(reporter) {
    override fun createCall(): Call<*> = api.apiV2.packets.getProductPacketDetails(packetId)
}

/** One TVOD's details, by its id. */
class TvodDetailsDataSource(private val api: PlayNowApi, private val tvodId: Long, reporter: ErrorReporter) :
    ApiCallDataSource(reporter) {
    override fun createCall(): Call<*> = api.apiV2.products.getTvod(tvodId)
}

/** A TVOD's details, loaded again when the subscriber changes (the price and rental differ per user). */
class UserTvodDetailsDataSource(tvodDetails: DataSource, subscriber: DataSource) :
    CombinedDataSource(listOf(subscriber, tvodDetails), { it[1] })

/** The seasons of one serial, by the serial's id. */
class SeasonsDataSource(private val api: PlayNowApi, private val serialId: Long, reporter: ErrorReporter) :
    ApiCallDataSource(reporter) {
    override fun createCall(): Call<*> = api.apiV2.products.getVodSerial(serialId)

    /** Each season with its episodes, which the details leave out (products/vods/seasons/{id}/episodes). */
    override fun toData(body: Any?): Any? = (body as VodSerial?)?.seasons?.map { season -> season.copy(episodes = api.apiV2.products.getVodEpisodes(season.id).execute().body()?.items.orEmpty().map { VodEpisodeDigest(it.id, it.title, description = it.description, episode = it.episode) }) }
}

/** The products recommended beside one product, by the product's id. */
class ProductRecommendationsDataSource(private val api: PlayNowApi, private val productId: Long, reporter: ErrorReporter) :
    ApiCallDataSource(reporter) {
    override fun createCall(): Call<*> = api.apiV2.recommendations.getRecommendationsForProduct(productId)
}

/** The tags that the search screen offers as filters. */
class SearchTagsDataSource(private val api: PlayNowApi) : ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    override fun createCall(): Call<*> = api.apiV2.products.searchTags()
}

/** The API's settings (TVOD validity, recording expiry options ...). */
class ApiInfoDataSource(private val api: PlayNowApi) : ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    override fun createCall(): Call<*> = api.apiV2.misc.getApiInfo()
}

/** The loyalty points balances of the subscriber. */
class DrabeVoDataSource(private val api: PlayNowApi) : ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    override fun createCall(): Call<*> = api.apiV2.drabeVo.getAllBalances()
}

/** The packets that can be bought with loyalty points. */
class DrabeVoPointsPacketsDataSource(private val api: PlayNowApi) : ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    override fun createCall(): Call<*> = api.apiV2.packets.getPointPackets(null, true)
}

/** The packets of the subscriber and the account, as the API lists them (app.datasource2.PacketsDataSource adds the context). */
open class AllPacketsCallDataSource(private val api: PlayNowApi, reporter: ErrorReporter) : ApiCallDataSource(reporter) {
    override fun createCall(): Call<*> = api.apiV2.packets.getSubscribersAndAccountProductPackets(null, true)
}

/**
 * The packets of the subscriber and the account, each a UserPacket (whether the user owns it), as its readers take them
 * (the home's packets row keeps those not owned); [subscriber]'s observers refresh them when it changes.
 */
class UserPacketsDataSource(api: PlayNowApi, subscriber: DataSource, reporter: ErrorReporter) : CombinedDataSource(
    // Not [subscriber]: refreshing it re-emits the subscriber, whose observers refresh these packets again, without end.
    listOf(object : AllPacketsCallDataSource(api, reporter) {
        // paired with the subscriber's context as the "packets" source pairs them
        override fun toData(body: Any?): Any? = EpgFilterFunction(2)(body, api.subscriberContext.value)

        // logged out, no call: the status tells so, as the user sources do
        override fun refresh() = if (api.isLoggedIn().value == true) super.refresh()
            else statusLiveData.postValue(DataSourceException(this, NotLoggedInException()))
    }),
    { it[0] },
)

private fun concatLists(values: List<Any?>): List<Any?> = values.flatMap { (it as? List<*>).orEmpty() }

/** Each product's details by the product's id ([load] with a list of product ids, one call for them all). */
class ProductsDataSource(private val api: PlayNowApi, reporter: ErrorReporter) : ApiKeyedDataSource(reporter) {
    override fun createCall(key: Any?): Call<*> = api.apiV2.products.getProducts(key as List<Long>)

    override fun toEntries(key: Any?, body: Any?): Map<*, *> = (body as List<*>).associateBy { (it as GenericProduct).id }
}

/** Each serial, with its seasons, by the serial's id ([load] with a serial id). */
class GroupedProductsDataSource(private val api: PlayNowApi, reporter: ErrorReporter) : ApiKeyedDataSource(reporter) {
    override fun createCall(key: Any?): Call<*> = api.apiV2.products.getVodSerial(key as Long)
}

/** Each episode by the episode's id ([load] with an episode id); [vodSerialsById] is refreshed with it. */
class EpisodeByIdDataSource(private val vodSerialsById: KeyedDataSource, reporter: ErrorReporter) : ApiKeyedDataSource(reporter) {
    override fun createCall(key: Any?): Call<*> = playNowApi().apiV2.products.getVodEpisode(key as Long)

    override fun refresh() {
        vodSerialsById.refresh()
        super.refresh()
    }
}

/** The section of character icons on the main screen: the main section laid out as horizontal icons. */
class CharactersDataSource(api: PlayNowApi, reporter: ErrorReporter) :
    LabelSectionsDataSource(api, Section.Label.MAIN, reporter) {
    override fun toData(body: Any?): Any? =
        (body as List<*>?)?.filterIsInstance<Section>()?.firstOrNull { it.layout == Section.Layout.HORIZONTAL_ICONS }
}
