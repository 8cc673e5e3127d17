package com.belmenix.playnow.dependency

import app.datasource.DataSource
import app.datasource2.EpgFilterFunction
import com.belmenix.playnow.api.PlayNowApi
import org.koin.java.KoinJavaComponent
import retrofit2.Call

private fun externalPackets(): ApiCallDataSource = object : ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    override fun createCall(): Call<*> =
        KoinJavaComponent.get<PlayNowApi>(PlayNowApi::class.java).apiV2.packets.getExternalProductPackets(true)
}

private fun internalPackets(): ApiCallDataSource = object : ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    override fun createCall(): Call<*> =
        KoinJavaComponent.get<PlayNowApi>(PlayNowApi::class.java).apiV2.packets.getInternalProductPackets(true)
}

/** The external (partner) packets, loaded with [packets]. */
class PacketsExternalDataSource(packets: DataSource) : CombinedDataSource(listOf(packets, externalPackets()), { it[1] })

/** The operator's own packets, loaded with [packets]. */
class PacketsInternalDataSource(packets: DataSource) : CombinedDataSource(listOf(packets, internalPackets()), { it[1] })

/** The subscriber's external (partner) packets, loaded with [userPackets], as the account's rows take them (UserPacket). */
class UserPacketsExternalDataSource(userPackets: DataSource) :
    CombinedDataSource(listOf(userPackets, externalPackets()), { EpgFilterFunction(2)(it[1], null) })

/** The subscriber's packets of the operator, loaded with [userPackets], as the account's rows take them (UserPacket). */
class UserPacketsInternalDataSource(userPackets: DataSource) :
    CombinedDataSource(listOf(userPackets, internalPackets()), { EpgFilterFunction(2)(it[1], null) })

/** Which lives the subscriber may watch where (the geoblocking of the former UPC lives). */
class ExUpcGeoblockDataSource(private val api: PlayNowApi) : ApiCallDataSource(GlobalErrorHandler.platformReporter) {
    override fun createCall(): Call<*> = api.apiV2.subscriber.getLivesContextualInfo()
}
