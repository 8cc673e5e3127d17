package app.datasource2

import com.belmenix.playnow.TagLog
import app.network.CallDataSource
import retrofit2.Call

/**
 * A packets source loaded with one call, given by [getPackets] (or [fetchPackets]); [logger] and
 * [tag] name it in the log.
 */
abstract class DeactivatePacketDialogCompanion(val logger: TagLog, val tag: String) : CallDataSource<Any>(1) {
    open fun getPackets(): Call<*> = fetchPackets()

    open fun fetchPackets(): Call<*> = throw UnsupportedOperationException("$tag has no packets call")

    override fun getCall(): Call<*> = getPackets()

    override fun refresh() {
        logger.d(tag, "Load packets")
        super.refresh()
    }
}
