package app.playnetwork

import com.belmenix.playnow.play.network.dto.PlayNetworkCorrelation
import retrofit2.Call
import retrofit2.http.GET

/**
 * The play network's side of the API: the correlation the network gives the device it is on, which
 * `roaming` (RoamingController) turns into the encoded mcc/mnc message of that network.
 */
interface PlayNetworkController {
    /** The correlation of the network the request comes through. */
    @GET("play/network/correlation")
    fun getPlayNetworkCall(): Call<PlayNetworkCorrelation>
}
