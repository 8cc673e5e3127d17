package app.calls

import app.network.ResultCallback
import retrofit2.Callback

/** A Retrofit callback that forwards the body, or the failure, to [callback] as a Result. */
class ResultForwardingCallback<T>(callback: (Any?) -> Any?) : Callback<T> by ResultCallback<T>(0, callback)
