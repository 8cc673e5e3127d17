package app.multi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.concurrent.Executor

/**
 * Kind 20: the Retrofit callback of a call whose answers are delivered on an executor (the
 * transform of [call], a TransformingCall in its executor mode). An answer that arrives after the
 * call was cancelled is reported as a failure.
 */
class PacketDialogViewModel(
    val kind: Int,
    private val call: app.network.TransformingCall,
    private val callback: Callback<Any?>,
    val flag: Boolean,
) : Callback<Any?> {

    private val executor get() = call.transform as Executor

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        executor.execute {
            if (this.call.delegateCall.isCanceled) {
                callback.onFailure(this.call, IOException("Canceled"))
            } else {
                callback.onResponse(this.call, response)
            }
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        executor.execute { callback.onFailure(this.call, t) }
    }
}
