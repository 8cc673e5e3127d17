/*
 * Feeds Packet items into PagedDataSource by building a Retrofit point-packets call from
 * packetController; refresh and clear only add a debug log before deferring to the base class.
 */
package app.points

import com.belmenix.playnow.TagLog
import restart.ActivityRestarter
import android.util.Log
import app.network.PagedDataSource
import com.belmenix.playnow.api.v2.packets.PacketsController
import retrofit2.Call
import java.util.concurrent.Executor

class PointPacketsDataSource(
    private val packetController: PacketsController,
    private val executor: Executor,
    internal val logger: TagLog
) : PagedDataSource<Packet>(1) {

    init {
        // Each instance registers its own callback, so the restart policy clears every source
        // built.
        ActivityRestarter.registerActivityCallbackInRestartPolicy { clear() }
    }

    override fun refresh() {
        Log.d("n7.PointPacketsDataSource", "Refresh")
        super.refresh()
    }

    override fun clear() {
        Log.d("n7.PointPacketsDataSource", "Clear")
        super.clear()
    }

    override fun createCall(): Call<List<Packet>> {
        return packetController.getPointPackets(null, true)
    }

    companion object
}
