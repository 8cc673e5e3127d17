package app.deeplink

import android.util.Log
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.ui.account.AccountTabFragment
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Kind 4 (a "pakiet/<id>" deep link): handed the account tab, loads the details of packet [id]
 * and opens that packet there. A failed load is logged and opens nothing.
 */
class IdLookupFunction(private val id: Long, val kind: Int) : (Any?) -> Any? {

    override fun invoke(tab: Any?): Any? {
        val fragment = tab as AccountTabFragment
        fragment.get<PlayNowApi>().apiV2.packets.getProductPacketDetails(id).enqueue(object : Callback<PacketDigest> {
            override fun onResponse(call: Call<PacketDigest>, response: Response<PacketDigest>) {
                val packet = response.body()
                if (response.isSuccessful && packet != null && fragment.isAdded) {
                    fragment.openPacket(packet)
                } else {
                    Log.w(TAG, "Packet $id not opened: HTTP ${response.code()}")
                }
            }

            override fun onFailure(call: Call<PacketDigest>, t: Throwable) {
                Log.w(TAG, "Packet $id not loaded", t)
            }
        })
        return Unit
    }

    private companion object {
        const val TAG = "n7.DeepLinkParser"
    }
}
