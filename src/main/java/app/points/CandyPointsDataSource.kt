/*
 * Feeds Balance items into PagedDataSource by building a Retrofit call for all balances from
 * drabeVoController; refresh and clear only add a debug log before deferring to the base class.
 */
package app.points

import com.belmenix.playnow.TagLog
import restart.ActivityRestarter
import android.util.Log
import app.network.PagedDataSource
import com.belmenix.playnow.api.v2.candy.DrabeVoController
import retrofit2.Call
import java.util.concurrent.Executor

class CandyPointsDataSource(
    private val drabeVoController: DrabeVoController,
    private val executor: Executor,
    internal val logger: TagLog
) : PagedDataSource<Balance>(1) {

    init {
        // Each instance registers its own callback, so the restart policy clears every source
        // built.
        ActivityRestarter.registerActivityCallbackInRestartPolicy { clear() }
    }

    override fun refresh() {
        Log.d("n7.CandyPointsDataSource", "Refresh")
        super.refresh()
    }

    override fun clear() {
        Log.d("n7.CandyPointsDataSource", "Clear")
        super.clear()
    }

    override fun createCall(): Call<List<Balance>> {
        return drabeVoController.getAllBalances()
    }

    companion object
}
