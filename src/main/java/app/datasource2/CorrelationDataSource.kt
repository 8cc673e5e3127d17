/*
 * Supplies the inherited call-based data source with the play-network request from the controller;
 * clear and refresh only write a debug log line before delegating to the base class.
 */
package app.datasource2

import android.util.Log
import app.network.CallDataSource
import app.playnetwork.PlayNetworkController
import retrofit2.Call

class CorrelationDataSource(private val playNetworkController: PlayNetworkController) :
    CallDataSource<Any>(1) {

    override fun clear() {
        Log.d("n7.CorrelationDataSource", "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d("n7.CorrelationDataSource", "Refresh")
        super.refresh()
    }

    override fun getCall(): Call<*> {
        return playNetworkController.getPlayNetworkCall()
    }

}
