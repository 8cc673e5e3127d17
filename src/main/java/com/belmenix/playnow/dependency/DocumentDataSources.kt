package com.belmenix.playnow.dependency

import app.datasource.DataSource
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.api.v2.common.dto.Document
import com.belmenix.playnow.model.candy.CandyMenuEntryDto
import com.belmenix.playnow.model.candy.TutorialItemData
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.koin.java.KoinJavaComponent
import retrofit2.Call

private const val REGULATIONS_PREFIX = "regulations"
private const val UPC_MARK = "upc"
private const val CANDY_SHOP_REGULATIONS_ALIAS = "regulamin_pkt_dodatkowe"
private const val TUTORIAL_ALIAS = "tutorial-android"
private const val TUTORIAL_BONUS_ALIAS = "tutorial-android-bonus"
private const val BANNER_POINTS_BOX_ALIAS = "banner_points_box"

private fun documentsOf(documents: DataSource, predicate: (Document) -> Boolean): CombinedDataSource =
    CombinedDataSource(listOf(documents)) { (list) -> (list as List<*>?)?.filterIsInstance<Document>()?.filter(predicate) }

/** The operator's regulations among the [documents]. */
class RegulationsIdsDocumentDataSource(documents: DataSource) : DataSource by documentsOf(documents, { document ->
    document.alias.startsWith(REGULATIONS_PREFIX) && !document.alias.contains(UPC_MARK, ignoreCase = true)
})

/** The regulations of the former UPC services among the [documents]. */
class RegulationsUpcIdsDocumentDataSource(documents: DataSource) : DataSource by documentsOf(documents, { document ->
    document.alias.startsWith(REGULATIONS_PREFIX) && document.alias.contains(UPC_MARK, ignoreCase = true)
})

/** Both kinds of regulations together. */
class AllDocumentsDataSource(regulations: DataSource, upcRegulations: DataSource) :
    CombinedDataSource(listOf(regulations, upcRegulations), { values -> values.flatMap { (it as List<*>?).orEmpty() } })

/** The regulations of the loyalty points among the [documents]. */
class DrabeVoRegulationsDataSource(documents: DataSource) :
    DataSource by CombinedDataSource(listOf(documents), { (list) -> (list as List<*>?)?.filterIsInstance<Document>()?.firstOrNull { it.alias == CANDY_SHOP_REGULATIONS_ALIAS } })

/**
 * The loyalty points tutorial: the bonus one when the points for use carry a bonus, else the
 * regular one.
 */
class DrabeVoTutorialDataSource(private val api: PlayNowApi) : ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    override fun createCall(): Call<*> = api.apiV2.drabeVo.getPointsForUse()

    override fun refresh() {
        enqueueCall(createCall(), ::fail) { points ->
            val alias = if ((points as CandyPointsDto?)?.bonus == true) TUTORIAL_BONUS_ALIAS else TUTORIAL_ALIAS
            enqueueCall(api.apiV2.document.getDocuments(alias), ::fail) { document ->
                statusLiveData.postValue(null)
                dataLiveData.postValue(KoinJavaComponent.get<Json>(Json::class.java).decodeFromString<List<TutorialItemData>>((document as Document).content!!))
            }
        }
    }
}

/** The loyalty points box of the main screen: the entries that the document "banner_points_box" holds as JSON. */
class DrabeVoBannerDataSource(private val api: PlayNowApi) : ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    override fun createCall(): Call<*> = api.apiV2.document.getDocuments(BANNER_POINTS_BOX_ALIAS)

    override fun toData(body: Any?): Any? = (body as Document?)?.content?.let { content ->
        KoinJavaComponent.get<Json>(Json::class.java).decodeFromString<List<CandyMenuEntryDto>>(content)
    }
}
